/*
 * A recognition profile standing for an ordered list of member profiles, which
 * RecognitionProfile.getProfileList flattens into plain profiles.
 */
package scanclient.model.index;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of recognition profiles used together.
 */
public class RecognitionProfileGroup extends RecognitionProfile {
	private static final long serialVersionUID = 1L;

	/**
	 * Returned live by getProfiles; callers change the membership through that list.
	 */
	private List<RecognitionProfile> profiles = new ArrayList<RecognitionProfile>();

	public List<RecognitionProfile> getProfiles() {
		return profiles;
	}

	@Override
	public RecognitionProfileGroup clone() {
		RecognitionProfileGroup g = (RecognitionProfileGroup) super.clone();
		// The copy gets its own list but shares the member profile objects.
		g.profiles = new ArrayList<RecognitionProfile>(profiles);
		return g;
	}

	@Override
	public RecognitionProfileGroup backup() {
		RecognitionProfileGroup g = (RecognitionProfileGroup) super.backup();
		g.profiles = new ArrayList<RecognitionProfile>(profiles);
		return g;
	}

	@Override
	public boolean equalsWithRecognitionProfile(RecognitionProfile rp) {
		// The cast runs only after super has confirmed rp is of exactly this class; members are
		// compared with their equals, in order.
		return super.equalsWithRecognitionProfile(rp) && profiles.equals(((RecognitionProfileGroup) rp).profiles);
	}
}
