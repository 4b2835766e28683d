/*
 * A default-panel variant for the PDF options of images release that also implements
 * IReleaseConfigurationIntern, keeping the job setup given through set.
 */
package scanclient.gui.release;

import scanclient.model.ObservableJobSetupData;

/**
 * The options of releasing images as PDF: its release parameters, edited as in the default
 * panel, with the job setup at hand.
 */
public class ReleaseImagesPdfOptionsPanel extends ReleaseSetupDefaultPanel implements IReleaseConfigurationIntern {
	private ObservableJobSetupData allData;

	@Override
	public void set(ObservableJobSetupData data) {
		allData = data;
	}
}
