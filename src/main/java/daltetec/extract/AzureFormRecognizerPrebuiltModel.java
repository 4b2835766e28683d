/*
 * Lists the selectable prebuilt recognition models; toString shows a translated name through the
 * shared static translator once one is set.
 */
package daltetec.extract;

import scanclient.util.translate.Translator;

public enum AzureFormRecognizerPrebuiltModel {
	INVOICES, SALES_RECEIPTS, BUSINESS_CARDS, IDENTIFICATION_CARDS, OCR;

	/**
	 * One mutable value shared by all constants; while it is null, toString falls back to the
	 * constant name.
	 */
	public static Translator translator = null;

	@Override
	public String toString() {
		return translator == null ? super.toString() : translator.enumToString(this);
	}
}
