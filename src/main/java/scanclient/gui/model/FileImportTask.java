package scanclient.gui.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;

import com.miriria.tc.model.object.ScriptResult.ScriptResultConsts;

import daltetec.licensing.License;
import daltetec.scanning.PageProducerEvent;
import daltetec.scanning.PageProducerListener;
import daltetec.scanning.ScanError;
import scanclient.model.Batch;

/**
 * Background task importing files into a batch; the pages go into the batch
 * as the job places them, the files not imported are named in the task's message.
 */
public abstract class FileImportTask extends Task<ScanError, Void> {

	private final Batch batch;
	private final License license;

	public FileImportTask(Batch batch, License license) {
		super(Application.getInstance());
		this.batch = batch;
		this.license = license;
	}

	/** The files to import. */
	protected abstract File[] getFiles();

	/** Replaces folders by the files in them (sorted by name), recursively. */
	protected File[] prepareFiles(File[] files) {
		List<File> res = new ArrayList<File>();
		addFiles(files, res);
		return res.toArray(new File[0]);
	}

	private static void addFiles(File[] files, List<File> res) {
		if (files == null) {
			return;
		}
		File[] sorted = files.clone();
		Arrays.sort(sorted);
		for (File f : sorted) {
			if (f.isDirectory()) {
				addFiles(f.listFiles(), res);
			} else if (f.isFile()) {
				res.add(f);
			}
		}
	}

	@Override
	protected ScanError doInBackground() throws Exception {
		FileImportScanner scanner = new FileImportScanner(batch, license) {
			@Override
			protected File[] getFiles() {
				return FileImportTask.this.getFiles();
			}
		};
		scanner.addPageProducerListener(new PageProducerListener() {
			@Override
			public void imageAppended(PageProducerEvent evt) {
				batch.getJob().pageArrived(evt.getPage(), evt, ScriptResultConsts.SepDefault,
						ScriptResultConsts.KeepImage);
			}

			@Override
			public void nodesDeleted(PageProducerEvent evt) {
			}

			@Override
			public void closeAndSwitchBatch(PageProducerEvent evt) {
			}
		});
		ScanError err = scanner.acquire(-1);
		if (scanner.getCompletionMessage() != null) {
			setMessage(scanner.getCompletionMessage());
		}
		return err;
	}
}
