/*
 * Lists the recognition profile kinds a user can pick and converts both ways between these kinds
 * and RecognitionProfile objects. getEngine maps a kind to its RecognitionEngine, and several
 * kinds share one engine. valueOf(RecognitionProfile) goes back by testing the profile's subclass,
 * then its engine, and for Document AI and Form Recognizer its intelligent flag.
 * createRecognitionProfile builds a profile of the matching subclass, presets the OCR flags, and
 * sets the engine from getEngine. toString goes through the shared static translator once one has
 * been assigned.
 */
package scanclient.model.index;

import com.miriria.tc.model.object.RecognitionEngine;

import scanclient.util.translate.Translator;

public enum ExtractionProfilePresentationType {
	PROFILE_GROUP,
	
	/**
	 * Windows barcode reader
	 */
	DEFAULT_BARCODE_WINDOWS,
	/**
	 * Windows patchcode reader
	 */
	DEFAULT_PATCHCODE_WINDOWS,
	/**
	 * Linux barcode reader
	 */
	DEFAULT_BARCODE_LINUX,
	/**
	 * Linux patchcode reader
	 */
	DEFAULT_PATCHCODE_LINUX,
	/**
	 * Tesseract
	 */
	DEFAULT_OCR,
	NUANCE_OCR,
	MICROSOFT_OCR,
	GOOGLE_OCR,
	TEXTRACT_AMAZON,
	DOCUMENTAI_GOOGLE_OCR,
	DOCUMENTAI_GOOGLE_EXTRACTION,
	MICROSOFT_FORM_RECOGNIZER_OCR,
	MICROSOFT_FORM_RECOGNIZER_EXTRACTION,
	HYPERSCIENCE,
	DEFAULT_OMR
	;
	
	/**
	 * Static, so one translator serves every constant; it stays null until some code assigns it.
	 */
	public static Translator translator = null;
	
	@Override
	public String toString() {
		// With no translator the plain constant name is returned, e.g. "NUANCE_OCR".
		if(translator == null) {
			return super.toString();
		}
		return translator.enumToString(this);
	}
	
	/**
	 * Windows and patchcode variants collapse onto one engine, e.g. DEFAULT_PATCHCODE_LINUX gives
	 * DEFAULT_BARCODE_READER_LINUX. PROFILE_GROUP reaches default and returns null.
	 */
	public RecognitionEngine getEngine() {
		switch (this) {
		case DEFAULT_BARCODE_WINDOWS:
		case DEFAULT_PATCHCODE_WINDOWS:
			return RecognitionEngine.DEFAULT_BARCODE_READER;
		case DEFAULT_BARCODE_LINUX:
		case DEFAULT_PATCHCODE_LINUX:
			return RecognitionEngine.DEFAULT_BARCODE_READER_LINUX;
		case DEFAULT_OCR:
			return RecognitionEngine.OCR_TESSERACT;
		case NUANCE_OCR:
			return RecognitionEngine.OCR_NUANCE;
		case MICROSOFT_OCR:
			return RecognitionEngine.OCR_MICROSOFT;
		case GOOGLE_OCR:
			return RecognitionEngine.OCR_GOOGLE;
		case DEFAULT_OMR:
			return RecognitionEngine.DEFAULT_OMR;
		case TEXTRACT_AMAZON:
			return RecognitionEngine.TEXTRACT_AMAZON;
		case MICROSOFT_FORM_RECOGNIZER_OCR:
		case MICROSOFT_FORM_RECOGNIZER_EXTRACTION:
			return RecognitionEngine.FORM_RECOGNIZER;
		case DOCUMENTAI_GOOGLE_OCR:
		case DOCUMENTAI_GOOGLE_EXTRACTION:
			return RecognitionEngine.DOCUMENTAI_GOOGLE;
		case HYPERSCIENCE:
			return RecognitionEngine.HYPERSCIENCE;
		default:
			return null;
		}
	}
	
	/**
	 * Overloads the enum's built-in valueOf(String). profile must not be null, because getEngine
	 * is called before any type test. A subclass/engine pair with no branch returns null, e.g. a
	 * BarcodeRecognitionProfile with OCR_TESSERACT. A profile matching several instanceof tests
	 * takes the first branch, so the order of the tests matters.
	 */
	public static ExtractionProfilePresentationType valueOf(RecognitionProfile profile) {
		RecognitionEngine engine = profile.getEngine();
		if(profile instanceof RecognitionProfileGroup) {
			return PROFILE_GROUP;
		} else if(profile instanceof PatchCodeRecognitionProfile) {
			if(engine == RecognitionEngine.DEFAULT_BARCODE_READER) {
				return DEFAULT_PATCHCODE_WINDOWS;
			} else if (engine == RecognitionEngine.DEFAULT_BARCODE_READER_LINUX) {
				return DEFAULT_PATCHCODE_LINUX;
			}
		} else if(profile instanceof BarcodeRecognitionProfile) {
			if(engine == RecognitionEngine.DEFAULT_BARCODE_READER) {
				return DEFAULT_BARCODE_WINDOWS;
			} else if (engine == RecognitionEngine.DEFAULT_BARCODE_READER_LINUX) {
				return DEFAULT_BARCODE_LINUX;
			}
		} else if(profile instanceof OCRProfile) {
			if(engine == RecognitionEngine.OCR_TESSERACT) {
				return DEFAULT_OCR;
			} else if(engine == RecognitionEngine.OCR_NUANCE) {
				return NUANCE_OCR;
			} else if(engine == RecognitionEngine.OCR_MICROSOFT) {
				return MICROSOFT_OCR;
			} else if(engine == RecognitionEngine.OCR_GOOGLE) {
				return GOOGLE_OCR;
			} else if(engine == RecognitionEngine.TEXTRACT_AMAZON) {
				return TEXTRACT_AMAZON;
			} else if(engine == RecognitionEngine.DOCUMENTAI_GOOGLE) {
				// The engine alone cannot tell the OCR and extraction variants apart, so
				// isIntelligent decides. This mirrors createRecognitionProfile, which sets
				// intelligent only for the extraction kinds.
				OCRProfile docAiProfile = (OCRProfile) profile;
				if(docAiProfile.isIntelligent()) {
					return DOCUMENTAI_GOOGLE_EXTRACTION;
				} else {
					return DOCUMENTAI_GOOGLE_OCR;
				}
			} else if(engine == RecognitionEngine.FORM_RECOGNIZER) {
				OCRProfile docAiProfile = (OCRProfile) profile;
				if(docAiProfile.isIntelligent()) {
					return MICROSOFT_FORM_RECOGNIZER_EXTRACTION;
				} else {
					return MICROSOFT_FORM_RECOGNIZER_OCR;
				}
			} else if(engine == RecognitionEngine.HYPERSCIENCE) {
				// HYPERSCIENCE is returned whatever the intelligent flag holds.
				return HYPERSCIENCE;
			} 
		} else if(profile instanceof OMRProfile) {
			// Any OMRProfile maps to DEFAULT_OMR without its engine being checked.
			return DEFAULT_OMR;
		}
		return null;
	}
	
	public RecognitionProfile createRecognitionProfile() {
		// Groups return early, so no engine is set on them; getEngine would give null anyway.
		if(this == PROFILE_GROUP) {
			return new RecognitionProfileGroup();
		}
		
		RecognitionProfile profile = null;
		RecognitionEngine engine = this.getEngine();
		
		if(this == DEFAULT_BARCODE_WINDOWS || this == DEFAULT_BARCODE_LINUX) {
			profile = new BarcodeRecognitionProfile();
		} else if(this == DEFAULT_PATCHCODE_WINDOWS || this == DEFAULT_PATCHCODE_LINUX) {
			profile = new PatchCodeRecognitionProfile();
		} else if(this == DEFAULT_OCR
				|| this == NUANCE_OCR
				|| this == MICROSOFT_OCR
				|| this == GOOGLE_OCR
				|| this == TEXTRACT_AMAZON) 
		{
			profile = new OCRProfile();
		} else if(this == DOCUMENTAI_GOOGLE_OCR
				|| this == MICROSOFT_FORM_RECOGNIZER_OCR)
		{
			// The intelligent flag is not set here, so valueOf maps this profile back to the _OCR
			// kind only while isIntelligent() is false.
			OCRProfile ocrProfile = new OCRProfile();
			ocrProfile.setIncludesOcr(true);
			ocrProfile.setIncludesEntities(false);
			
			profile = ocrProfile;
		} else if(this == DOCUMENTAI_GOOGLE_EXTRACTION
				|| this == MICROSOFT_FORM_RECOGNIZER_EXTRACTION
				|| this == HYPERSCIENCE) 
		{
			// Setting intelligent is what lets valueOf map DOCUMENTAI_GOOGLE_EXTRACTION and
			// MICROSOFT_FORM_RECOGNIZER_EXTRACTION back to themselves rather than to their _OCR
			// twins.
			OCRProfile ocrProfile = new OCRProfile();
			ocrProfile.setIntelligent(true);
			ocrProfile.setIncludesOcr(true);
			ocrProfile.setIncludesEntities(true);
			
			profile = ocrProfile;
		} else if(this == DEFAULT_OMR) {
			profile = new OMRProfile();
		} else {
			// Every current constant is handled above, so this fires only for a constant added
			// without its own branch here.
			throw new RuntimeException("Invalid recognition profile type " + this);
		}
		
		// For example, NUANCE_OCR creates a plain OCRProfile whose engine is OCR_NUANCE.
		profile.setEngine(engine);
		return profile;
	}
	
}
