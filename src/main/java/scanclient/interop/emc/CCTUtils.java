/*
 * Static conversions from the service's barcode enums to the model's, each giving null when the
 * service reported nothing usable.
 */
package scanclient.interop.emc;

import com.miriria.tc.model.object.BarcodeOrientation;
import com.miriria.tc.model.object.BarcodeType;

/**
 * Converts the barcode metadata of the WebCapture scanning service to the model's types.
 */
public class CCTUtils {

	/** The model's type of a service barcode type; null for UNKNOWN. */
	public static BarcodeType cctBarcodeTypes2ModelBarcodeType(CCTBarcodeType type) {
		// Null and UNKNOWN return early because ordinal 0 has no model counterpart; otherwise
		// CODE_39, ordinal 8, becomes the model value at index 7.
		if (type == null || type == CCTBarcodeType.UNKNOWN) {
			return null;
		}
		// the service's types follow the model's order, starting at 1
		return BarcodeType.values()[type.ordinal() - 1];
	}

	/** The model's orientation of a service orientation; null for UNKNOWN. */
	public static BarcodeOrientation cctOrientation2ModelOrienation(CCTOrientation orientation) {
		if (orientation == null) {
			return null;
		}
		// UNKNOWN falls to the default case and gives null.
		switch (orientation) {
			case LEFT_TO_RIGHT:
				return BarcodeOrientation.LeftToRight;
			case TOP_TO_BOTTOM:
				return BarcodeOrientation.TopToBottom;
			case RIGHT_TO_LEFT:
				return BarcodeOrientation.RightToLeft;
			case BOTTOM_TO_TOP:
				return BarcodeOrientation.BottomToTop;
			default:
				return null;
		}
	}
}
