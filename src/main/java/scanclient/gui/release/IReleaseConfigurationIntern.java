/*
 * Interface for a release configuration panel that receives the full job setup after the host
 * dialog creates it.
 */
package scanclient.gui.release;

import scanclient.model.ObservableJobSetupData;

/**
 * A release configuration panel of the product itself that needs the whole job setup (e.g. the
 * data sources defined); the host dialog hands it over after creating the panel.
 */
public interface IReleaseConfigurationIntern {
	void set(ObservableJobSetupData data);
}
