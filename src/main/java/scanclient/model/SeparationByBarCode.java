/*
 * Fires when any barcode already read from the page passes two filters: the type filter of a
 * barcode recognition profile and, if enabled, a regular expression on the barcode value.
 */
package scanclient.model;

import scanclient.model.index.RecognitionProfile;

/**
 * Separation at pages carrying a barcode found with the recognition profile (optionally matching a regular expression).
 */
public class SeparationByBarCode extends Separation {
	private static final long serialVersionUID = 1L;

	@Override
	boolean separatesAt(Page page, Document currentDoc) {
		// Any other kind of profile, or none, leaves types null, and then every barcode type is
		// accepted; an empty type set also accepts all types.
		java.util.Set<?> types = recognitionProfile instanceof scanclient.model.index.BarcodeRecognitionProfile
				? ((scanclient.model.index.BarcodeRecognitionProfile) recognitionProfile).getTypes() : null;
		// The first barcode that passes both filters decides, so a page without barcodes never
		// separates.
		for (BarcodeData bd : page.getBarcodeData()) {
			if ((types == null || types.isEmpty() || types.contains(bd.getType()))
					&& (!useRegEx || regex == null || (bd.getValue() != null && bd.getValue().matches(regex)))) {
				return true;
			}
		}
		return false;
	}

	protected RecognitionProfile recognitionProfile;
	protected boolean useRegEx;
	protected String regex;
	protected String name;

	public RecognitionProfile getRecognitionProfile() {
		return recognitionProfile;
	}

	public void setRecognitionProfile(RecognitionProfile recognitionProfile) {
		this.recognitionProfile = recognitionProfile;
	}

	public boolean isUseRegEx() {
		return useRegEx;
	}

	public void setUseRegEx(boolean useRegEx) {
		this.useRegEx = useRegEx;
	}

	public String getRegex() {
		return regex;
	}

	public void setRegex(String regex) {
		this.regex = regex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
