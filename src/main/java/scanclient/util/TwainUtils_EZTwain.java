/*
 * Holds the TWAIN compression codes for none, CCITT Group 4 and JPEG transfers.
 */
package scanclient.util;

/**
 * TWAIN values used with the EZTwain library.
 */
public class TwainUtils_EZTwain {

	/** ICAP_COMPRESSION values (TWAIN spec). */
	public static final int TWCP_NONE = 0;
	public static final int TWCP_GROUP4 = 5;
	public static final int TWCP_JPEG = 6;
}
