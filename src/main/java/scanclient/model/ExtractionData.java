/*
 * Pairs an extracted field value with its confidence and threshold, and renders the value in the
 * form of a field's type.
 */
package scanclient.model;

import java.io.Serializable;

import scanclient.model.index.Field;

/**
 * The value an extraction engine found for a field, with its confidence (0..1) and the
 * confidence below which the value needs checking.
 */
public class ExtractionData implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String extractedValue;
	protected float confidence;
	protected float minConfidence;

	public ExtractionData(String extractedValue, double confidence, double minConfidence) {
		this.extractedValue = extractedValue;
		// The doubles are narrowed to float, which drops precision beyond about seven digits.
		this.confidence = (float) confidence;
		this.minConfidence = (float) minConfidence;
	}

	public String getExtractedValue() {
		return extractedValue;
	}

	/**
	 * The extracted value as the field shows it: converted by the field's type where the type
	 * accepts it, as found otherwise.
	 */
	public String getExtractedValueTextForField(Field field) {
		// The field must not be null. A null value, or a field without a type, returns the value
		// unchanged.
		if (extractedValue == null || field.getType() == null) {
			return extractedValue;
		}
		try {
			return field.getType().convertStringValue(extractedValue, true, false);
		} catch (Exception ex) {
			// A value the type cannot convert is shown as extracted instead of failing.
			return extractedValue;
		}
	}

	public boolean hasExtractedValue() {
		return extractedValue != null && !extractedValue.isEmpty();
	}

	public float getConfidence() {
		return confidence;
	}

	public float getMinConfidence() {
		return minConfidence;
	}

	public boolean hasLowConfidence() {
		// The comparison is strict: a confidence of 0.8 with a minimum of 0.8 is not low.
		return confidence < minConfidence;
	}
}
