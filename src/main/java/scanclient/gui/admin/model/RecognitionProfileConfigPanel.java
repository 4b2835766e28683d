package scanclient.gui.admin.model;

import java.util.List;

import scanclient.model.index.RecognitionProfile;

import daltetec.gui.components.PanelEx;

/**
 * Base of the panels that configure the engine settings of a recognition profile; the
 * RecognitionProfileHostDialog hosts the panel the profile names as its configuration helper.
 */
public abstract class RecognitionProfileConfigPanel extends PanelEx {
	/**
	 * Shows the settings of the profile.
	 * @param profiles all recognition profiles (e.g. to pick templates or check names)
	 */
	public abstract void setProfile(RecognitionProfile profile, List<RecognitionProfile> profiles);

	/** Takes the settings of the panel over into the profile. */
	public abstract void saveProfile(RecognitionProfile profile);

	/** @return true if the settings are valid, else tells the user what is wrong */
	public abstract boolean check();
}
