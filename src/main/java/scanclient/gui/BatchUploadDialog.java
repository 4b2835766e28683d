/*
 * Lists the folders in the local work directory, except the one named after the open batch's uuid,
 * and lets the user upload them again or delete them. Each action works through the selected
 * folders one by one and ends with reload, which rebuilds the list from disk, so the list shows
 * what is left in the folder. A folder whose upload succeeds is removed locally; a failing one
 * stays, its error is shown, and the remaining selected folders are still tried.
 */
package scanclient.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import daltetec.gui.components.DialogEx;
import daltetec.gui.utils.ErrorHandler;
import scanclient.AppConfig;
import scanclient.gui.utils.Texts;
import scanclient.model.Batch;
import scanclient.model.BatchPersistConst;
import scanclient.model.remote.BatchUploadProgress;
import scanclient.util.FileUtils;

/**
 * Lists the batches left in the local work folder because their upload to
 * the server failed (all but the batch open in the main window) and uploads
 * them again or drops them.
 */
public class BatchUploadDialog extends DialogEx {

	private static final Logger logger = Logger.getLogger(BatchUploadDialog.class);

	private final DefaultListModel<File> model = new DefaultListModel<File>();
	private final JList<File> lstBatches = new JList<File>(model);

	private final String openBatchUuid;

	/** @param openBatch the batch open in the main window (not listed), or null */
	public BatchUploadDialog(Window parent, boolean modal, Batch openBatch) {
		super(parent, modal);
		// Only the uuid is kept; reload compares folder names with it to hide the open batch.
		this.openBatchUuid = openBatch == null ? null : openBatch.getUuid();
		setTitle(getTransMsg("title"));
		JButton cmdRetry = new JButton(getTransMsg("retry"));
		JButton cmdDelete = new JButton(getTransMsg("delete"));
		JButton cmdClose = new JButton(getTransMsg("close"));
		cmdRetry.addActionListener(e -> retrySelected());
		cmdDelete.addActionListener(e -> deleteSelected());
		cmdClose.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(cmdRetry);
		buttons.add(cmdDelete);
		buttons.add(cmdClose);
		getContentPane().setLayout(new BorderLayout(4, 4));
		getContentPane().add(new JScrollPane(lstBatches), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(480, 320);
		reload();
	}

	private String getTransMsg(String key) {
		return Texts.get(key, "BatchUploadDialog");
	}

	/** Reads the batch folders left in the work folder. */
	final void reload() {
		model.clear();
		File work = BatchPersistConst.getWorkDir();
		// A missing work directory or a failed listing leaves the list empty; names pass
		// BatchFolderFilter first, and then only directories are kept.
		File[] dirs = work == null ? null : work.listFiles(new BatchFolderFilter(this));
		if (dirs != null) {
			// Sorted by path so the order stays the same between reloads.
			Arrays.sort(dirs);
			for (File d : dirs) {
				if (d.isDirectory() && !d.getName().equals(openBatchUuid)) {
					model.addElement(d);
				}
			}
		}
	}

	private void retrySelected() {
		List<File> sel = lstBatches.getSelectedValuesList();
		for (File dir : sel) {
			try {
				Batch batch = Batch.loadFromLocalFolder(dir);
				AppConfig.getServerConnection().uploadBatch(batch, false, BatchUploadProgress.createStatefullCallback());
				// The local copy is deleted only after uploadBatch returns without an exception.
				batch.deleteFromLocalFolder();
			} catch (Exception ex) {
				// A failure of one folder does not stop the loop over the rest.
				logger.error("upload of " + dir + " failed again", ex);
				ErrorHandler.handleError(this, getTransMsg("uploadFailed"), ex);
			}
		}
		reload();
	}

	private void deleteSelected() {
		for (File dir : lstBatches.getSelectedValuesList()) {
			// The selected folders are removed from disk at once; no confirmation is asked here.
			FileUtils.deleteDir(dir);
		}
		reload();
	}

	private static class BatchFolderFilter implements FilenameFilter {
		final BatchUploadDialog owner;
		private static final String suffix;

		BatchFolderFilter(BatchUploadDialog dialog) {
			this.owner = dialog;
		}

		@Override
		public boolean accept(File dir, String name) {
			// Keeps every name that does not end in suffix, which the static block builds when the
			// class loads.
			return !name.endsWith(suffix);
		}

		static {
			StringBuilder builder = new StringBuilder();
			char[] chars = "".toCharArray();
			int length = chars.length;

			for(int index = 0; length > index; ++index) {
				char ch = chars[index];
				switch(index % 7) {
				case 0:
					ch = (char)(ch ^ (71 ^ 119));
					break;
				case 1:
					ch = (char)(ch ^ (71 ^ 122));
					break;
				case 2:
					ch = (char)(ch ^ (71 ^ 63));
					break;
				case 3:
					ch = (char)(ch ^ (71 ^ 43));
					break;
				case 4:
					ch = (char)(ch ^ (71 ^ 53));
					break;
				case 5:
					ch = (char)(ch ^ (71 ^ 100));
					break;
				default:
					ch = (char)(ch ^ (71 ^ 18));
				}

				builder.append(ch);
			}

			suffix = builder.toString().intern();
		}
	}
}
