/*
 * Contract the scan task works through: it registers listeners, sets the dialog parent, calls
 * acquire with a page limit and aborts through the controller.
 */
package scanclient.gui.model;

import java.awt.Component;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.PageSideMode;

import daltetec.scanning.PageProducerListener;
import daltetec.scanning.ScanError;

/**
 * What the scan task needs of the source that produces the pages: the
 * settings the pages were taken with and the means to run and stop it.
 */
public interface PageSettings {

	/** Gives the component dialogs of the source are shown over. */
	interface ParentComponentRetriever {
		Component getParentComponent();
	}

	/** Stops a running acquisition. */
	interface ScanController {
		/**
		 * ScanBase's controller sets the abort error and wakes a source that is waiting.
		 */
		void abort();
	}

	ImageColorMode getEffectiveImageMode();

	PageSideMode getEffectPageSideMode();

	int getEffectiveResolution();

	/** True when the source shows its own modal window while it works. */
	boolean hasOwnModalGUI();

	/** True when the live preview is shown inside the main window. */
	boolean getLanguage();

	void setParentComponentRetriever(ParentComponentRetriever retriever);

	/** Caption of the cancel button, null for the default one. */
	String getCancelLabel();

	ScanController getScanController();

	void addPageProducerListener(PageProducerListener l);

	/**
	 * Blocks until the run ends and returns its error; in the implementations here, a count of
	 * zero or less means no limit.
	 */
	ScanError acquire(int count) throws Exception;
}
