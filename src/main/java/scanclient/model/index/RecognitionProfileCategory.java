/*
 * Sorts recognition profiles into categories by profile class and, for OCR, by the intelligent
 * flag, and gives a group the category its children share.
 */
package scanclient.model.index;

import scanclient.util.translate.Translator;

/**
 * RecognitionProfileCategory value.
 */
public enum RecognitionProfileCategory {
	BARCODE,
	PATCHCODE,
	OCR,
	INTELLIGENT_OCR,
	OMR,
	GROUP;
	
	public static Translator translator = null;

	@Override
	public String toString() {
		// When the static translator is set it supplies the display text; otherwise the constant
		// name is used.
		return translator != null ? translator.enumToString(this) : super.toString();
	}
	
	public static RecognitionProfileCategory valueOf(RecognitionProfile recProfile) {
		// Patch code is tested before barcode so it wins for a profile that is both; unknown types
		// and null give null.
		if (recProfile instanceof PatchCodeRecognitionProfile) return PATCHCODE;
		if (recProfile instanceof BarcodeRecognitionProfile) return BARCODE;
		if (recProfile instanceof OCRProfile) {
			OCRProfile ocrProfiler = (OCRProfile)recProfile;
			return ocrProfiler.isIntelligent() ? INTELLIGENT_OCR : OCR;
		}
		if (recProfile instanceof OMRProfile) return OMR;
		if (recProfile instanceof RecognitionProfileGroup) return GROUP;
		return null;
	}
	
	public static RecognitionProfileCategory getChildrenCategory(RecognitionProfile recProfile) {
		if (recProfile instanceof RecognitionProfileGroup) {
			RecognitionProfileCategory currentCategory = null;
			// The first child with a category sets it and any differing child turns it into GROUP;
			// e.g. [OCR, OCR] gives OCR, [OCR, OMR] gives GROUP, and an empty group gives null.
			for (RecognitionProfile profile : RecognitionProfile.getProfileList(recProfile)) {
				if (currentCategory == null) {
					currentCategory = RecognitionProfileCategory.valueOf(profile);
				}
				else if (currentCategory != RecognitionProfileCategory.valueOf(profile)) {
					currentCategory = RecognitionProfileCategory.GROUP;
					break;
				}
			}
			return currentCategory;
		}
		else {
			return recProfile != null ? RecognitionProfileCategory.valueOf(recProfile) : null;
		}		
	}
	
}
