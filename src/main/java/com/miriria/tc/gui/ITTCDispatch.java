/*
 * Entry points the host calls on a client that has started. setJobs and showBatch parse the host's
 * XML on the caller's thread, and only then change the view on the Swing event thread, waiting
 * until that change is done. getBatch runs one image transaction per batch, keyed by the batch
 * UUID. The transaction is started before the first page and ended as aborted, as failed with the
 * exception, or as successful.
 */
package com.miriria.tc.gui;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.log4j.Logger;

import com.miriria.tc.model.ITTCImagesGetIntf;
import com.miriria.tc.model.ITTCSendIntf;
import com.miriria.tc.model.object.IResult;

import daltetec.gui.utils.SwingUtils;
import scanclient.ScanClientView;
import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.tc.model.JaxbUtil;
import scanclient.util.FileUtils;

/**
 * What the host program tells the embedded thin client: the jobs it may work with, the sending of
 * the current batch through the host's send interface, and a batch of the host to show, whose page
 * files the host's images interface hands over.
 */
public class ITTCDispatch {

	/** Which view the client shows after a host request. */
	public enum TCViewType {
		BATCH_OVERVIEW,
		ACTIVE_PAGE,
		NEW_PAGE,
		NO_CHANGE
	}

	private static final Logger log = Logger.getLogger(ITTCDispatch.class);

	private final ScanClientView view;

	/**
	 * Created by ITTCMain.main with the view that it placed in the host window.
	 */
	ITTCDispatch(ScanClientView view) {
		this.view = view;
	}

	/**
	 * Hands over the jobs the client may work with.
	 * @param jobsXml the jobs as the client's public XML model
	 * @throws Exception when the XML cannot be read
	 */
	public void setJobs(String jobsXml) throws Exception {
		// Parsing happens on the caller's thread, so malformed XML throws before the job list is
		// touched.
		final List<Job> list = JaxbUtil.jobsFromXml(jobsXml);
		log.debug("jobs set: " + list.size());
		SwingUtils.runOnEdtAndWait(() -> {
			// The clear and the addAll run together on the event thread, so the list is replaced
			// as a whole; the caller blocks until this is done.
			view.getJobs().clear();
			view.getJobs().addAll(list);
		});
	}

	/**
	 * Sends the client's current batch through the host's send interface; returns at once.
	 * @param finished told when the call is done
	 * @param viewType what the client shows afterwards
	 */
	public void sendBatch(ITTCSendIntf sendIntf, IResult finished, TCViewType viewType) {
		view.sendBatch(sendIntf, finished, viewType);
	}

	/**
	 * Shows a batch of the host.
	 * @param batchXml the batch (and its job) as the client's public XML model
	 * @param imagesGet hands over the page files
	 * @param viewType what the client shows
	 * @throws Exception when the XML cannot be read or the interface fails
	 */
	public void showBatch(String batchXml, ITTCImagesGetIntf imagesGet, TCViewType viewType) throws Exception {
		final Batch batch = getBatch(batchXml, imagesGet);
		// A null batch means the host aborted the image transaction. Nothing is shown and no
		// exception follows.
		if (batch == null) {
			return;
		}
		SwingUtils.runOnEdtAndWait(() -> view.showTCView(batch, viewType));
	}

	/**
	 * Reads a batch and gets its page files through the images interface, each copied into the
	 * batch folder or used where it is, as the interface says.
	 * @return the batch, null when the interface aborted
	 * @throws FileNotFoundException when a page file the interface names is missing (the transaction ends as failed)
	 */
	static Batch getBatch(String batchXml, ITTCImagesGetIntf imagesGet) throws Exception {
		Batch batch = JaxbUtil.batchFromXml(batchXml).getBatch();
		// The batch UUID is the transaction id for every call in this transaction.
		String txnId = batch.getUuid();
		// Messages from the host are logged at info level.
		imagesGet.startImagesGetTxn(txnId, msg -> log.info(msg));
		try {
			for (Document doc : batch.getDocuments()) {
				List<Page> pages = doc.getPages();
				// The index is the page's position within its own document and starts again at 0
				// for each document.
				for (int i = 0; i < pages.size(); i++) {
					Page p = pages.get(i);
					ITTCImagesGetIntf.ImageFileInfo info = imagesGet.getImageFile(txnId, p.getUuid(), p.getFileName(),
							doc.getUuid(), i);
					// An abort ends the transaction as aborted with no error and returns before
					// any later page is requested. Pages already handled keep the changes made to
					// them.
					if (info.abort) {
						imagesGet.finishGetTxn(txnId, true, null);
						return null;
					}
					// A missing file throws inside the try, so the catch below ends the
					// transaction as failed before rethrowing.
					if (!info.path.isFile()) {
						throw new FileNotFoundException(info.path.getPath());
					}
					if (info.copyFile) {
						// mkdirs runs before every copy and does nothing if the folder already
						// exists.
						batch.getBatchFolder().mkdirs();
						// The copy keeps the file's own name, which setFileName below records on
						// the page.
						FileUtils.copyFile(info.path, new File(batch.getBatchFolder(), info.path.getName()));
					} else {
						// Without a copy, the page points at the host's folder through the
						// override instead of at the batch folder.
						p.setBaseFolderOverride(info.path.getParent());
					}
					// In both cases the page's name is replaced by the real file's name, so the
					// names in the XML do not have to match.
					p.setFileName(info.path.getName());
					p.setFullImageExists();
				}
			}
		} catch (Exception e) {
			// The host is told of the exception, which is then rethrown unchanged to the caller of
			// getBatch.
			imagesGet.finishGetTxn(txnId, false, e);
			throw e;
		}
		imagesGet.finishGetTxn(txnId, false, null);
		return batch;
	}
}
