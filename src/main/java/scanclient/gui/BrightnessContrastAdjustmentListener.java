package scanclient.gui;

/**
 * Receives the values of the brightness/contrast dialog (each -100..100).
 */
public interface BrightnessContrastAdjustmentListener {
	/** The sliders moved: show a preview. */
	void previewBrightnessContrastChange(int brightness, int contrast);

	/** The user accepted the values. */
	void applyBrightnessContrastChange(int brightness, int contrast);

	/** The user closed the dialog without applying. */
	void cancelled();
}
