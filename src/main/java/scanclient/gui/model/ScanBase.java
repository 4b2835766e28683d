/*
 * Shared machinery of the page sources. Subclasses implement acquire and call createPage or
 * finishImage to turn an image into a TIFF page of the current batch, then call publish to hand it
 * over. publish runs on the GUI thread, checks for a batch separation, and fires close-and-switch,
 * nodes-deleted or image-appended events to the listeners. A switch replaces the batch field, so
 * later pages land in the next batch. The volatile error is the shared stop signal: GUI-side
 * failures and the abort controller set it, acquire loops check it, and resetState clears it at
 * the start of each run.
 */
package scanclient.gui.model;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import com.miriria.tc.model.object.BarcodeType;
import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.util.WatermarkUtil;

import daltetec.graphics.CVUtils;
import daltetec.graphics.MatWrapper;
import daltetec.gui.GuiConfig;
import daltetec.licensing.License;
import daltetec.model.imaging.ImageOperation;
import daltetec.model.imaging.ImageOperationBlankPageDetection;
import daltetec.scanning.PageProducerEvent;
import daltetec.scanning.PageProducerListener;
import daltetec.scanning.ScanError;
import scanclient.AppConfig;
import scanclient.comm.ConfigConst;
import scanclient.model.BarcodeReaderConfiguration;
import scanclient.model.Batch;
import scanclient.model.BatchSeparation;
import scanclient.model.Document;
import scanclient.model.Page;
import scanclient.model.ScanProfile;
import scanclient.model.Separation;
import scanclient.model.SeparationByBarCode;
import scanclient.model.WNode;
import scanclient.model.index.BarcodeRecognitionProfile;
import scanclient.model.index.RecognitionProfile;
import scanclient.ocr.AsyncIndexZoneRecognition;
import scanclient.util.FileType;
import scanclient.util.FileUtils;
import scanclient.util.ImageUtils;
import scanclient.util.ObfuscatingStream;
import scanserver.model.StatsImportedItem;

/**
 * Base of the page sources: writes acquired images as pages of the batch and
 * tells the listeners (the main window) about new pages, deleted nodes and
 * batch separations. Listeners are called on the GUI thread.
 */
public abstract class ScanBase implements PageProducer {

	public static final Logger logger = Logger.getLogger(ScanBase.class);

	/** Setting: show the live preview inside the main window. */
	public static final String PROP_EMBEDDED_LIVE_PREVIEW = "embedded_live_preview";

	/** Told by sources that wait for an outside event (e.g. the clipboard). */
	public interface ScanCallback {
		void signal();

		boolean isEnabled();
	}

	/** The batch a run of the source fills, and whether it skips pages. */
	public static class ScanSession {
		private final Batch batch;
		private final boolean skipping;

		public ScanSession(Batch batch, boolean skipping) {
			this.batch = batch;
			this.skipping = skipping;
		}

		public Batch getBatch() {
			return batch;
		}

		public boolean isSkipping() {
			return skipping;
		}
	}

	protected Batch batch;
	protected final License license;
	protected final boolean antiAliased;
	protected ScanProfile scanProfile;
	/**
	 * A single daemon worker for image work; the futures of that work are queued in
	 * pendingFutures, which releaseScanner drains.
	 */
	protected final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "scan-image-processing");
		t.setDaemon(true);
		return t;
	});
	protected final Queue<Future<?>> pendingFutures = new ConcurrentLinkedQueue<Future<?>>();

	private final ReadWriteLock imageLock = new ReentrantReadWriteLock();
	/**
	 * Copy-on-write, so listeners can be added while an event is being delivered on another
	 * thread.
	 */
	private final List<PageProducerListener> listeners = new CopyOnWriteArrayList<PageProducerListener>();
	/**
	 * Volatile because it is written on the GUI thread and by abort, and read by the acquiring
	 * thread.
	 */
	private volatile ScanError error = ScanError.NONE;
	private ParentComponentRetriever parentRetriever;
	private BatchFactory batchFactory;
	/**
	 * Together with the counter, makes page file names unique within this source.
	 */
	private final long startTime = System.currentTimeMillis();
	private int pageCounter;

	protected ScanBase(Batch batch, License license, boolean antiAliased) {
		this.batch = batch;
		this.license = license;
		this.antiAliased = antiAliased;
	}

	@Override
	public abstract ScanError acquire(int count) throws Exception;

	/** The name of the source shown to the user. */
	public String getTitle() {
		return scanProfile != null ? scanProfile.getName() : getClass().getSimpleName();
	}

	protected String getLocalizedString(String key) {
		return GuiConfig.getTransMsg(key, "ScanBase");
	}

	/** The callback of a source waiting for outside events, null for the others. */
	public ScanCallback getListener() {
		return null;
	}

	// ---------------------------------------------------------------- state

	public ScanError getError() {
		return error;
	}

	public void setError(ScanError error) {
		this.error = error;
	}

	public void clearError() {
		error = ScanError.NONE;
	}

	/** Ready for a new run: no error, no pending image work. */
	protected void resetState() {
		// Futures left over from an earlier run are dropped, not waited for.
		clearError();
		pendingFutures.clear();
	}

	/** A client setting read by the source. */
	protected String getSetting(String key) {
		return ConfigConst.getProperty(key);
	}

	public ScanProfile getScanProfile() {
		return scanProfile;
	}

	@Override
	public void setScanProfile(ScanProfile profile) {
		this.scanProfile = profile;
	}

	public Batch getBatch() {
		return batch;
	}

	protected ReadWriteLock getImageLock() {
		return imageLock;
	}

	@Override
	public void setBatchFactory(BatchFactory factory) {
		this.batchFactory = factory;
	}

	// ---------------------------------------------------------------- files

	/** Folder the image files are written to (with a trailing separator). */
	public String getOutputPath() {
		return batch.getBatchFolder().getPath() + File.separator;
	}

	/** Name (without extension) for the next image file. */
	public String getNextPageFileName() {
		synchronized (this) {
			// The counter is raised before formatting, so the first name ends in 00001, e.g.
			// p123_00001 for a start time of 123; past 99999 the number simply grows wider.
			return String.format("p%d_%05d", startTime, ++pageCounter);
		}
	}

	/** Images get a watermark when no licence allows clean images. */
	protected boolean isWatermark() {
		// Any licence object turns the watermark off; only a null licence adds it.
		return license == null;
	}

	protected boolean isObfuscateImages() {
		return AppConfig.isObfuscateImages();
	}

	protected void obfuscateFileIfNeeded(File file) {
		if (!isObfuscateImages() || !file.exists()) {
			return;
		}
		try {
			File tmp = new File(file.getPath() + ".tmp");
			ObfuscatingStream.obfuscateFile(file.getPath(), tmp.getPath());
			// The original is deleted before the rename, and both steps must succeed; otherwise
			// only an error is logged.
			if (!file.delete() || !tmp.renameTo(file)) {
				logger.error("could not replace " + file + " by its obfuscated copy");
			}
		} catch (IOException e) {
			logger.error("obfuscation of " + file + " failed", e);
		}
	}

	// ---------------------------------------------------------------- image processing

	/**
	 * Applies the image enhancements of the scan profile (crop, deskew, black border, blank page)
	 * to an acquired image.
	 *
	 * @return the resulting image, null when the image is to be dropped (a blank page)
	 */
	protected BufferedImage applyImageOperations(BufferedImage image, BufferedImage binaryImage, String fileName,
			double dpi) {
		List<ImageOperation> ops = scanProfile != null ? scanProfile.getImageEnhancements() : null;
		// Without operations, the very same image object is returned, which finishImage uses to
		// tell whether the file must be rewritten.
		if (ops == null || ops.isEmpty()) {
			return image;
		}
		MatWrapper cur = CVUtils.fromBufferedImage(image, false);
		try {
			for (ImageOperation op : ops) {
				if (op instanceof ImageOperationBlankPageDetection) {
					// Blank detection tests the image as it stands at that point in the list and
					// ends everything with null; it never changes the image.
					if (((ImageOperationBlankPageDetection) op).isBlank(cur)) {
						logger.debug("blank page dropped: " + fileName);
						return null;
					}
					continue;
				}
				MatWrapper next = op.apply(cur);
				// The previous image is freed once the next one exists; the finally block frees
				// whichever is current, also when an operation throws.
				cur.free();
				cur = next;
			}
			// the operations work on gray or colour images: a binary image is made binary again
			return ImageUtils.convertColorModeIfRequired(CVUtils.matToNImage(cur).toBufferedImage(),
					ImageUtils.getImageColorMode(image), false);
		} finally {
			cur.free();
		}
	}

	/** The pages whose zone recognition starts once the listeners have placed them in their document. */
	private final Set<Page> recognitionPending = ConcurrentHashMap.newKeySet();

	/** Starts the zone recognition configured for the page (once it is in its document). */
	protected void executeRecognitionOnPage(Page page) {
		// Pages are added to the pending set on the acquiring thread and removed on the GUI
		// thread, hence the concurrent set.
		if (page.getParent() instanceof Document) {
			AsyncIndexZoneRecognition.getInstance().performRecognitionOnNode(page);
		} else {
			recognitionPending.add(page);
		}
	}

	/**
	 * Processes an acquired image: image operations, watermark, file, thumbnail,
	 * recognition.
	 */
	protected Outcome finishImage(ScanImage image, Page page, File imageFile) throws Exception {
		BufferedImage full = image.getFullImage();
		BufferedImage res = applyImageOperations(full, null, page.getFileName(), page.getDpiX());
		if (res == null) {
			logger.debug("image dropped by the image operations: " + page.getFileName());
			// A dropped image loses its file and comes back with kept set to true, so publish
			// hands it to no listener.
			imageFile.delete();
			return new Outcome(page, image, imageFile, true);
		}
		if (isWatermark()) {
			WatermarkUtil.watermarkImage(res);
		}
		// The file is rewritten only when an operation replaced the image or a watermark was drawn
		// into it; otherwise the file from acquisition stays.
		if (res != full || isWatermark()) {
			ImageUtils.saveTiff(imageFile, res, null, 1.0f, page.getDpiX(), page.getDpiY());
			page.setImageWidth(res.getWidth());
			page.setImageHeight(res.getHeight());
		}
		page.getThumbnail(Page.MAX_THUMB_SIZE);
		detectBarcodes(page);
		executeRecognitionOnPage(page);
		obfuscateFileIfNeeded(imageFile);
		return new Outcome(page, image, imageFile, false);
	}

	/**
	 * Writes an acquired image as a new page file of the batch (image operations, watermark, thumbnail,
	 * recognition); null when the image operations drop the image.
	 */
	protected Page createPage(BufferedImage img, double dpiX, double dpiY) throws Exception {
		String basePath = getOutputPath();
		String fileName = getNextPageFileName() + ".tif";
		Page p = new Page();
		p.setObfuscateImages(isObfuscateImages());
		p.setBaseFolderEarly(basePath, false);
		p.setFileName(fileName);
		// The profile's mode wins; without one the image type decides, e.g. TYPE_BYTE_GRAY gives
		// GRAY and TYPE_INT_RGB gives COLOR.
		ImageColorMode mode = scanProfile != null && scanProfile.getImageMode() != null ? scanProfile.getImageMode()
				: img.getType() == BufferedImage.TYPE_BYTE_BINARY ? ImageColorMode.BINARY
				: img.getType() == BufferedImage.TYPE_BYTE_GRAY ? ImageColorMode.GRAY : ImageColorMode.COLOR;
		p.setImageScanMode(mode);
		p.setFileType(FileType.TIF);
		p.setDpiX(dpiX);
		p.setDpiY(dpiY);
		BufferedImage out = applyImageOperations(img, null, fileName, dpiX);
		if (out == null) {
			// A blank page writes no file, but the file counter has still advanced.
			return null;
		}
		// The operations may return another colour model, so the result is brought back to the
		// page's mode before the watermark is drawn.
		out = ImageUtils.convertColorModeIfRequired(out, mode, false);
		if (isWatermark()) {
			WatermarkUtil.watermarkImage(out);
		}
		p.setImageWidth(out.getWidth());
		p.setImageHeight(out.getHeight());
		File file = new File(basePath + fileName);
		ImageUtils.saveTiff(file, out, null, 1.0f, dpiX, dpiY);
		detectBarcodes(p);
		p.setFullImageExists();
		p.getThumbnail(Page.MAX_THUMB_SIZE);
		executeRecognitionOnPage(p);
		obfuscateFileIfNeeded(file);
		return p;
	}

	/**
	 * Reads the barcodes of the types the job's separations and the batch's barcode reader
	 * settings look for (all types for a barcode separation naming none).
	 */
	protected void detectBarcodes(Page page) {
		Set<BarcodeType> types = EnumSet.noneOf(BarcodeType.class);
		for (Separation s : batch.getJob().getSeparations()) {
			if (s instanceof SeparationByBarCode) {
				RecognitionProfile rp = ((SeparationByBarCode) s).getRecognitionProfile();
				Set<BarcodeType> t = rp instanceof BarcodeRecognitionProfile ? ((BarcodeRecognitionProfile) rp).getTypes() : null;
				// A barcode separation with no types configured widens the search to every type,
				// e.g. such a separation plus a patch separation reads all types.
				types.addAll(t == null || t.isEmpty() ? EnumSet.allOf(BarcodeType.class) : t);
			} else if (s instanceof BatchSeparation) {
				for (BarcodeType t : new BarcodeType[] { ((BatchSeparation) s).getPatchType(), ((BatchSeparation) s).getJobInfoBarcodeType() }) {
					if (t != null) {
						types.add(t);
					}
				}
			}
		}
		if (batch.getBarcodeReaderSettings() != null) {
			for (Object c : batch.getBarcodeReaderSettings()) {
				types.addAll(((BarcodeReaderConfiguration) c).getBarcodeTypes());
			}
		}
		// When no separation or reader setting asks for barcodes, no detection runs.
		if (!types.isEmpty()) {
			page.detectBarcodes(types);
		}
	}

	/**
	 * The batch separation of the job hitting at the page, null if none hits or no batch factory
	 * makes the next batch.
	 */
	protected Separation getBatchSeparation(Page page) {
		// Without a batch factory, separations are never reported, so a source without one never
		// switches batches.
		return batchFactory == null ? null : batch.getJob().getBatchSeparation(page, batch.getLastDocument());
	}

	/** Whether the batch a separation closes is suspended rather than passed on. */
	protected static boolean suspendsBatch(Separation sep) {
		// Any other separation kind, or a batch separation with another action, counts as not
		// suspending.
		return sep instanceof BatchSeparation && ((BatchSeparation) sep).getBatchAction() == BatchSeparation.BatchAction.SUSPEND;
	}

	/**
	 * Hands a processed image to the listeners (on the GUI thread); a batch separation hitting at
	 * it first closes the batch and goes on in the next one, a separator sheet to drop is deleted.
	 */
	protected void publish(Outcome outcome) {
		// Outcomes with kept set, which are the dropped images, reach no listener.
		if (outcome.kept) {
			return;
		}
		runOnGuiThread(() -> {
			Separation sep = getBatchSeparation(outcome.page);
			// The separation is found against the batch before the switch; after a successful
			// switch the batch field already holds the next batch, so a deleted separator page is
			// reported against that batch.
			ScanError err = sep == null ? ScanError.NONE : fireCloseAndSwitchBatch(outcome.page, batch, suspendsBatch(sep));
			if (err == ScanError.NONE && sep != null && sep.isDeletePage()) {
				outcome.page.deleteAllFiles();
				err = fireNodesDeleted(batch, java.util.Collections.singletonList(outcome.page));
			} else if (err == ScanError.NONE) {
				// A page that triggered a switch and is not deleted is appended after the switch,
				// with its files already in the next batch's folder; no new document or folder is
				// asked for.
				err = fireImageAppended(outcome.page, false, false, null, false, null);
			}
			if (err != ScanError.NONE) {
				// Any failure here becomes the shared error, so the acquiring loop stops.
				setError(err);
			}
		});
	}

	/** Waits until the images still being processed are done. */
	protected void releaseScanner() {
		Future<?> f;
		// Futures are taken in the order they were queued and each is waited for; a failure sets
		// EXCEPTION, but the rest are still drained.
		while ((f = pendingFutures.poll()) != null) {
			try {
				Object res = f.get();
				if (res instanceof Outcome) {
					publish((Outcome) res);
				}
			} catch (Exception e) {
				logger.error("image processing failed", e);
				setError(ScanError.EXCEPTION);
			}
		}
	}

	protected void runOnGuiThread(Runnable r) {
		// On the GUI thread the task runs at once, because invokeAndWait may not be called from
		// that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			logger.error("GUI update failed", e);
			// An interruption or an exception inside the task becomes EXCEPTION, which stops the
			// sources' loops.
			setError(ScanError.EXCEPTION);
		}
	}

	// ---------------------------------------------------------------- events

	@Override
	public void addPageProducerListener(PageProducerListener l) {
		listeners.add(l);
	}

	/**
	 * Tells the listeners about a new page.
	 *
	 * @param newDocument the page starts a new document
	 * @param newFolder the page starts a new folder
	 * @param properties properties given to the page, or null
	 * @param imported the page comes from an imported file
	 */
	protected ScanError fireImageAppended(Page page, boolean newDocument, boolean newFolder,
			Map<String, String> properties, boolean imported, StatsImportedItem statsItem) {
		// Properties are set on the page before any listener sees it.
		if (properties != null) {
			for (Map.Entry<String, String> e : properties.entrySet()) {
				page.setProperty(e.getKey(), e.getValue());
			}
		}
		PageProducerEvent evt = new PageProducerEvent(this, page);
		evt.setNewDocument(newDocument);
		evt.setNewFolder(newFolder);
		evt.setImported(imported);
		evt.setStatsImportedItem(statsItem);
		for (PageProducerListener l : listeners) {
			l.imageAppended(evt);
		}
		// Recognition deferred by executeRecognitionOnPage starts here, after every listener has
		// run and has placed the page.
		if (recognitionPending.remove(page)) {
			AsyncIndexZoneRecognition.getInstance().performRecognitionOnNode(page);
		}
		// The result is the error a listener left on the event, which publish turns into the
		// shared stop signal.
		return evt.getError();
	}

	/** Tells the listeners that nodes were deleted (e.g. separator sheets). */
	protected ScanError fireNodesDeleted(WNode lastNode, List deletedNodes) {
		// The event carries no page, only the node last in place and the deleted nodes.
		PageProducerEvent evt = new PageProducerEvent(this, null);
		evt.setLastNode(lastNode);
		evt.setDeletedNodes(deletedNodes);
		for (PageProducerListener l : listeners) {
			l.nodesDeleted(evt);
		}
		return evt.getError();
	}

	/**
	 * A batch separation: the listeners close the batch and go on with a new
	 * one made by the batch factory.
	 */
	protected ScanError fireCloseAndSwitchBatch(Page page, Batch current, boolean suspendCurrent) {
		if (batchFactory == null) {
			return ScanError.NONE;
		}
		Separation sep = current.getJob().getBatchSeparation(page, current.getLastDocument());
		// The separation is looked up again for the factory, which gets it only when it is a
		// BatchSeparation; a null next batch ends the close with nothing else changed.
		Batch next = batchFactory.getNewBatch(sep instanceof BatchSeparation ? (BatchSeparation) sep : null, page);
		if (next == null) {
			return ScanError.BATCH_COULD_NOT_CLOSE;
		}
		if (page.getFullImageExists()) {
			// the page goes on in the next batch, and so do its files (before the listeners close the batch and its folder)
			File from = new File(page.getFullPath());
			// The old path is taken before the base folder changes, because getFullPath follows
			// the new folder afterwards.
			page.setBaseFolderEarly(next.getBatchFolder().getPath(), true);
			try {
				FileUtils.safeMoveFile(from, new File(page.getFullPath()));
			} catch (IOException e) {
				logger.error("could not move " + from + " into the next batch", e);
				// If the move fails, no listener is told and the batch stays as it is.
				return ScanError.EXCEPTION;
			}
		}
		PageProducerEvent evt = new PageProducerEvent(this, page);
		evt.setNextBatch(next);
		evt.setSuspendCurrentBatch(suspendCurrent);
		for (PageProducerListener l : listeners) {
			l.closeAndSwitchBatch(evt);
		}
		// Listeners report a failed close on the event; the batch field then keeps the old batch.
		if (evt.isCloseBatchFailed()) {
			return ScanError.BATCH_COULD_NOT_CLOSE;
		}
		batch = next;
		if (AppConfig.isRemoteEnabled()) {
			// When remote is enabled, the next batch is also registered with the remote batch
			// manager.
			scanclient.model.remote.NewBatchManager.getInstance().addNewBatch(next, false);
		}
		return evt.getError();
	}

	// ---------------------------------------------------------------- PageSettings

	@Override
	public boolean hasOwnModalGUI() {
		return false;
	}

	@Override
	public boolean getLanguage() {
		// getLanguage answers with the embedded live preview setting.
		return ConfigConst.getBooleanProperty(PROP_EMBEDDED_LIVE_PREVIEW);
	}

	@Override
	public void setParentComponentRetriever(ParentComponentRetriever retriever) {
		this.parentRetriever = retriever;
	}

	@Override
	public void setParentProvider(ParentComponentRetriever provider) {
		// Both setters fill the same field, so the later call wins.
		this.parentRetriever = provider;
	}

	/** The parent of the dialogs the source shows. */
	protected Component getDialogParent() {
		Component c = parentRetriever == null ? null : parentRetriever.getParentComponent();
		// Falls back to the main window when no provider is set or the provider gives null.
		return c != null ? c : AppConfig.getMainWindow();
	}

	@Override
	public String getCancelLabel() {
		return null;
	}

	@Override
	public ScanController getScanController() {
		return () -> {
			// Aborting only sets the error; the acquire loops stop at their next check, and a
			// source waiting for an outside event is also signalled so it can see the error.
			setError(ScanError.SCAN_ABORTED);
			if (getListener() != null) {
				getListener().signal();
			}
		};
	}

	@Override
	public String getCompletionMessage() {
		// No message by default; the file import names its skipped files here.
		return null;
	}
}
