/*
 * An OMR recognition profile holding two float thresholds, positiveMin and negativeMax, which take
 * part in profile equality.
 */
package scanclient.model.index;

/**
 * RecognitionProfile for OMR recognition.
 */
public class OMRProfile extends RecognitionProfile {
	public static final float DEFAULT_POSITIVE_MIN = 0.75f;
	public static final float DEFAULT_NEGATIVE_MAX = 0.5f;
	
	private float positiveMin = DEFAULT_POSITIVE_MIN;
	private float negativeMax = DEFAULT_NEGATIVE_MAX;
	
	public float getPositiveMin() { return positiveMin; }
	public void setPositiveMin(float positiveMin) { this.positiveMin = positiveMin; }
	public float getNegativeMax() { return negativeMax; }
	public void setNegativeMax(float negativeMax) { this.negativeMax = negativeMax; }

	@Override
	public boolean equalsWithRecognitionProfile(RecognitionProfile rp) {
		if (!super.equalsWithRecognitionProfile(rp)) return false;
		OMRProfile omrp = (OMRProfile)rp;
		
		// Exact float equality, so values differing by any rounding make the profiles unequal; the
		// cast above needs rp to be an OMRProfile.
		if (positiveMin != omrp.positiveMin) return false;
		if (negativeMax != omrp.negativeMax) return false;
		return true;
	}
}
