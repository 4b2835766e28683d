/*
 * Runs a file import off the GUI thread. doInBackground builds a FileImportScanner on the
 * subclass's file list, wires up the optional batch separation, listens to its events and returns
 * its scan error. New pages are passed to the current batch's job, deleted nodes are removed from
 * the tree, and a batch switch moves the task on to the next batch.
 */
package scanclient.gui.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;

import com.miriria.tc.model.object.ScriptResult.ScriptResultConsts;

import daltetec.licensing.License;
import daltetec.scanning.PageProducerEvent;
import daltetec.scanning.PageProducerListener;
import daltetec.scanning.ScanError;
import scanclient.model.Batch;
import scanclient.model.WNode;

/**
 * Background task importing files into a batch; the pages go into the batch
 * as the job places them, the files not imported are named in the task's message.
 */
public abstract class FileImportTask extends Task<ScanError, Void> {

	private Batch batch;
	private final License license;
	private Function<PageSettings, BatchFactory> batchFactory;
	private Consumer<PageProducerEvent> batchSwitch;

	public FileImportTask(Batch batch, License license) {
		super(Application.getInstance());
		this.batch = batch;
		this.license = license;
	}

	/** The files to import. */
	protected abstract File[] getFiles();

	/**
	 * Batch separations of the import: the factory (made for the import's scanner when a separation hits)
	 * makes the next batch, batchSwitch closes the batch and goes on in the next one (as the main window's scan does).
	 */
	public void setBatchSeparation(Function<PageSettings, BatchFactory> batchFactory, Consumer<PageProducerEvent> batchSwitch) {
		this.batchFactory = batchFactory;
		this.batchSwitch = batchSwitch;
	}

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
		// Sorting a copy leaves the caller's array untouched; a null listFiles result, as for an
		// unreadable folder, adds nothing, and paths that are neither a file nor a folder are
		// dropped.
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
		// Without a factory the scanner looks for no batch separations at all; with one, each
		// separation builds a fresh factory for this scanner and asks it for the next batch.
		if (batchFactory != null) {
			scanner.setBatchFactory((sep, page) -> batchFactory.apply(scanner).getNewBatch(sep, page));
		}
		scanner.addPageProducerListener(new PageProducerListener() {
			@Override
			public void imageAppended(PageProducerEvent evt) {
				batch.getJob().pageArrived(evt.getPage(), evt, ScriptResultConsts.SepDefault,
						ScriptResultConsts.KeepImage);
			}

			@Override
			public void nodesDeleted(PageProducerEvent evt) {
				for (Object n : evt.getDeletedNodes()) {
					((WNode) n).removeFromParent();
				}
			}

			@Override
			public void closeAndSwitchBatch(PageProducerEvent evt) {
				batchSwitch.accept(evt);
				if (!evt.isCloseBatchFailed()) {
					// After a successful switch, later pages go to the job of the next batch; a
					// failed close keeps the current batch.
					batch = evt.getNextBatch();
				}
			}
		});
		// -1 sets no page limit, so every file is imported.
		ScanError err = scanner.acquire(-1);
		if (scanner.getCompletionMessage() != null) {
			setMessage(scanner.getCompletionMessage());
		}
		return err;
	}
}
