/*
 * Downloads a named sample page through the application connection into the working directory and
 * returns the resulting File. While it runs, it blocks input to a window and cannot be cancelled
 * by the user.
 */
package scanclient.gui.tasks;

import java.awt.Component;
import java.io.File;

import org.jdesktop.application.Task;

import scanclient.AppConfig;

/**
 * Task pro stazeni ukazkove stranky.
 * 
 */
public class DownloadSamplePageTask extends Task<File, Void> {

	private final String filename;

	private Component comp = null;
	
	public DownloadSamplePageTask(String filename, Component comp) {
		super(AppConfig.getApplication());
		this.filename = filename;
		this.comp = comp;
		// When no component is given, the application frame is blocked instead.
		setInputBlocker(new DefaultInputBlocker(this, BlockingScope.WINDOW, this.comp == null ? AppConfig.getFrame() : this.comp, null));
		setUserCanCancel(false);
		
	}

	@Override
	protected File doInBackground() throws Exception {
		AppConfig.getConnection().downloadSamplePage(filename, getBaseDir());
		return new File(getBaseDir(), filename); // vrati stahnuty soubor
	}

	/**
	 * Called both for the download target and for the returned File, so both refer to the same
	 * directory.
	 */
	protected File getBaseDir() {
		return new File(AppConfig.getWorkingDir());
	}

}
