/*
 * Maps the service's numeric barcode type to a constant by position, so the order of the constants
 * is the numbering and must not change.
 */
package scanclient.interop.emc;

/**
 * Barcode symbologies as numbered in the barcode metadata of the WebCapture scanning service.
 */
public enum CCTBarcodeType {
	UNKNOWN, PATCH_T, PATCH_1, PATCH_2, PATCH_3, PATCH_4, PATCH_6, CODE_11, CODE_39, CODE_39_EXTENDED, CODE_93,
	CODE_128, INTERLEAVED_2OF5, CODABAR, EAN_8, EAN_13, UPC_A, UPC_E, ADD_2, ADD_5, POSTNET, RM4SCC, PDF_417,
	DATAMATRIX, QR, QR_MICRO, BT, PLANET, AUSTRALIA_POST, INTELLIGENT_MAIL, PHARMACODE, UCC_128, RSS_14,
	RSS_LIMITED, RSS_EXPANDED;

	/** The type with the given service number; UNKNOWN for numbers not known. */
	public static CCTBarcodeType from(int code) {
		// Zero, negative and too-large codes all give UNKNOWN; from(8) gives CODE_39.
		CCTBarcodeType[] values = values();
		return code > 0 && code < values.length ? values[code] : UNKNOWN;
	}
}
