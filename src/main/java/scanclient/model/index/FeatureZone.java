/*
 * Zone setting used to recognize a page class, extending Zone with a minimum confidence, an
 * optional recognition profile and an enabled flag. clone and backup only narrow the return type,
 * and equalsWithFeatureZone compares these settings after the Zone-level ones.
 */
package scanclient.model.index;

/**
 * A zone whose content is recognized (OCR or barcode) and compared to a pattern to recognize a
 * class of page; minConfidence is the least recognition confidence that counts as a match.
 */
public class FeatureZone extends Zone implements Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * How a zone's pattern is matched against the recognized text.
	 */
	public enum MatchType {
		EXACT,
		REGEX
	}

	protected float minConfidence = 1f;
	/**
	 * null until set; equalsWithFeatureZone compares it through GUtil.objectEquals.
	 */
	protected RecognitionProfile recognitionProfile = null;
	protected boolean enabled = true;

	public FeatureZone() {
		super();
	}

	public float getMinConfidence() {
		return minConfidence;
	}

	public void setMinConfidence(float minConfidence) {
		this.minConfidence = minConfidence;
	}

	public RecognitionProfile getRecognitionProfile() {
		return recognitionProfile;
	}

	public void setRecognitionProfile(RecognitionProfile recognitionProfile) {
		this.recognitionProfile = recognitionProfile;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public FeatureZone clone() {
		return (FeatureZone) super.clone();
	}

	@Override
	public FeatureZone backup() {
		return (FeatureZone) super.backup();
	}

	/**
	 * Compares the settings; false for a zone of another class. The profile is compared by
	 * identity of its entity (uuid).
	 */
	public boolean equalsWithFeatureZone(FeatureZone obj) {
		// Zone-level settings are checked first, and the method returns at once when they differ.
		if (!equalsWithZone(obj))
			return false;
		return minConfidence == obj.minConfidence && enabled == obj.enabled
				&& scanclient.util.GUtil.objectEquals(recognitionProfile, obj.recognitionProfile);
	}
}
