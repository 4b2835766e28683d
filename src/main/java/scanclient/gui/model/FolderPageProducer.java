/*
 * File import whose files come from a multi-select file chooser, opened in the folder named by the
 * scan profile's scanner field; the settings map is ignored.
 */
package scanclient.gui.model;

import java.io.File;
import java.util.Map;

import javax.swing.JFileChooser;

import scanclient.AppConfig;
import scanclient.model.Batch;

/**
 * Imports the image files the user picks in a file chooser, which starts in
 * the folder of the scan profile.
 */
public class FolderPageProducer extends FileImportScanner {


	/** @param settings the page producer settings of the client (the folder import needs none of them) */
	public FolderPageProducer(Batch batch, Map<?, ?> settings) {
		super(batch, AppConfig.getLicense());
	}

	@Override
	protected File[] getFiles() {
		File[][] res = new File[1][];
		// The chooser is shown on the GUI thread and hands back its choice through the array;
		// cancelling gives an empty list, a failed GUI call leaves null, and both import nothing.
		runOnGuiThread(() -> {
			String folder = getScanProfile() == null ? null : getScanProfile().getScanner();
			JFileChooser fc = new JFileChooser(folder);
			fc.setMultiSelectionEnabled(true);
			res[0] = fc.showOpenDialog(getDialogParent()) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFiles()
					: new File[0];
		});
		return res[0];
	}

	@Override
	public boolean hasOwnModalGUI() {
		return true;
	}
}
