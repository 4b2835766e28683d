/*
 * Maps the service's numeric reading direction to a constant by position: from(2) gives
 * TOP_TO_BOTTOM, and codes outside 1 to 4 give UNKNOWN.
 */
package scanclient.interop.emc;

/**
 * Reading direction of a barcode as numbered by the WebCapture scanning service.
 */
public enum CCTOrientation {
	UNKNOWN, LEFT_TO_RIGHT, TOP_TO_BOTTOM, RIGHT_TO_LEFT, BOTTOM_TO_TOP;

	/** The orientation with the given service number; UNKNOWN for numbers not known. */
	public static CCTOrientation from(int code) {
		CCTOrientation[] values = values();
		return code > 0 && code < values.length ? values[code] : UNKNOWN;
	}
}
