/*
 * Defines the page source that the main window drives: page settings plus a completion message and
 * a settable batch factory.
 */
package scanclient.gui.model;

/**
 * A page source as the main window drives it: the task settings plus the
 * batch factory used at batch separations and the message shown when done.
 */
public interface ScanParameters extends PageSettings {

	/** Message shown once the scan is finished, or null. */
	String getCompletionMessage();

	void setBatchFactory(BatchFactory factory);
}
