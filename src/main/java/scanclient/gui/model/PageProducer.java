/*
 * Adds a scan profile and a dialog parent source to the scan parameters; ScanBase stores both for
 * its subclasses.
 */
package scanclient.gui.model;

import scanclient.model.ScanProfile;

/**
 * A source of pages (scanner, folder, clipboard) run with a scan profile.
 */
public interface PageProducer extends ScanParameters {

	void setScanProfile(ScanProfile profile);

	/** Sets what gives the parent of the dialogs the source shows. */
	void setParentProvider(ParentComponentRetriever provider);
}
