/*
 * A barcode recognition profile type for patch codes; it adds no settings of its own.
 */
package scanclient.model.index;

/**
 * Barcode profile reading patch codes (document separator sheets).
 */
public class PatchCodeRecognitionProfile extends BarcodeRecognitionProfile {
	private static final long serialVersionUID = 1L;
}
