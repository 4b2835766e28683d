/*
 * Constants only, with no behaviour; each string names one setting the client handles itself, and
 * the last is a process switch rather than an image option.
 */
package scanclient.model.twain;

/**
 * Names of the scanner settings the client handles itself: the image processing options that can
 * follow a scan and the switch for running the scanner out of process.
 */
public class TwainSettings {
	public static final String PROP_AUTOCROP = "autocrop";
	public static final String PROP_DESKEW = "deskew";
	public static final String PROP_BINARIZE = "binarize";
	public static final String PROP_AUTOCONTRAST = "autocontrast";
	public static final String PROP_DISABLE_OOP_HANDLING = "disableOutOfProcessHandling";
}
