/*
 * Tests the event handling that ScanBase shares among page sources, using Source, whose acquire
 * only returns the current error. Recorder collects appended-page events and can answer with a
 * chosen error or a failed batch close, which steers the decisions the source makes. The tests
 * cover listener notification, batch switching through a batch factory, and separation applied
 * when an Outcome is published. They also cover zone recognition once a page has a document, and
 * aborting through the scan controller.
 */
package scanclient.gui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.PageSideMode;
import com.miriria.tc.model.object.ScriptResult.ScriptResultConsts;

import daltetec.scanning.PageProducerEvent;
import daltetec.scanning.PageProducerListener;
import daltetec.scanning.ScanError;
import scanclient.model.Batch;
import scanclient.model.BatchPersistConst;
import scanclient.model.Document;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.Separation;
import scanclient.model.SeparationEveryX;

public class ScanBaseTest {

	/** A source without a device: only the event handling of ScanBase is used. */
	static class Source extends ScanBase {
		Source(Batch batch) {
			super(batch, null, false);
		}

		/**
		 * Starts no scan; returning getError lets the abort test see the error the controller
		 * sets.
		 */
		@Override
		public ScanError acquire(int count) {
			return getError();
		}

		@Override
		public ImageColorMode getEffectiveImageMode() {
			return null;
		}

		@Override
		public PageSideMode getEffectPageSideMode() {
			return null;
		}

		@Override
		public int getEffectiveResolution() {
			return -1;
		}
	}

	/** Records the events and answers as told (also for the tests of the other page sources). */
	public static class Recorder implements PageProducerListener {
		/**
		 * Events in the order they arrive; tests read each page back through getPage.
		 */
		public final List<PageProducerEvent> appended = new ArrayList<PageProducerEvent>();
		/**
		 * When true, every close request is answered as failed, so the source must keep its batch.
		 */
		boolean failClose;
		/**
		 * Set on every appended event; the source hands it back as the result of
		 * fireImageAppended.
		 */
		ScanError appendError = ScanError.NONE;

		@Override
		public void imageAppended(PageProducerEvent evt) {
			appended.add(evt);
			evt.setError(appendError);
		}

		@Override
		public void nodesDeleted(PageProducerEvent evt) {
		}

		@Override
		public void closeAndSwitchBatch(PageProducerEvent evt) {
			evt.setCloseBatchFailed(failClose);
		}
	}

	@Test
	public void appendedPagesReachTheListenersWithTheirProperties() {
		Job job = new Job();
		Source src = new Source(job.createBatch());
		Recorder rec = new Recorder();
		src.addPageProducerListener(rec);
		Page page = new Page();
		java.util.Map<String, String> props = new java.util.HashMap<String, String>();
		props.put("origin", "a.tif");
		// The two true flags come back as new-document and imported on the event. The property map
		// ends up on the page itself, as the origin check shows.
		assertEquals(ScanError.NONE, src.fireImageAppended(page, true, false, props, true, null));
		assertSame(page, rec.appended.get(0).getPage());
		assertTrue(rec.appended.get(0).isNewDocument());
		assertTrue(rec.appended.get(0).isImported());
		assertEquals("a.tif", page.getProperty("origin"));

		// The error that a listener sets on the event becomes the return value.
		rec.appendError = ScanError.USER_CANCELLATION;
		assertEquals(ScanError.USER_CANCELLATION, src.fireImageAppended(new Page(), false, false, null, false, null));
	}

	@Test
	public void batchSeparationSwitchesOnlyWhenTheBatchCouldBeClosed() {
		Job job = new Job();
		Batch first = job.createBatch();
		Source src = new Source(first);
		Recorder rec = new Recorder();
		src.addPageProducerListener(rec);
		// Without a factory there is nothing to switch to, so NONE is returned and the batch
		// stays.
		assertEquals("without a batch factory the batch stays", ScanError.NONE,
				src.fireCloseAndSwitchBatch(new Page(), first, false));
		assertSame(first, src.getBatch());

		// A factory that yields no batch makes the switch fail with BATCH_COULD_NOT_CLOSE.
		src.setBatchFactory((sep, p) -> null);
		assertEquals(ScanError.BATCH_COULD_NOT_CLOSE, src.fireCloseAndSwitchBatch(new Page(), first, false));

		Batch second = job.createBatch();
		src.setBatchFactory((sep, p) -> second);
		// A batch is available, but a listener reports that the close failed, so the source keeps
		// the first batch.
		rec.failClose = true;
		assertEquals(ScanError.BATCH_COULD_NOT_CLOSE, src.fireCloseAndSwitchBatch(new Page(), first, true));
		assertSame(first, src.getBatch());

		// Only when a new batch exists and no listener reports a failure does the source move to
		// it.
		rec.failClose = false;
		assertEquals(ScanError.NONE, src.fireCloseAndSwitchBatch(new Page(), first, true));
		assertSame(second, src.getBatch());
	}

	@Test
	public void aBatchSeparationHittingAtAScannedPageSwitchesToTheNextBatchBeforeThePageIsAppended() {
		// Every page triggers a new batch here. The listener records getBatch at the moment of
		// appending, and expecting only the second batch proves the switch comes before the
		// append.
		Job job = jobSeparatingEveryPage();
		Batch first = batchWithAPage(job);
		Batch second = job.createBatch();
		Source src = new Source(first);
		src.setBatchFactory((sep, p) -> second);
		List<Batch> appendedTo = new ArrayList<Batch>();
		src.addPageProducerListener(new Recorder() {
			@Override
			public void imageAppended(PageProducerEvent evt) {
				appendedTo.add(src.getBatch());
			}
		});

		src.publish(new Outcome(new Page(), null, null, false));

		assertEquals(java.util.Arrays.asList(second), appendedTo);
	}

	@Test
	public void aKeptSeparatorPageTakesItsFileIntoTheNextBatch() throws Exception {
		// The batch folders need a persist root on disk; here it is a fresh temp directory.
		BatchPersistConst.init(Files.createTempDirectory("batches").toString(), null, null, false);
		Job job = jobSeparatingEveryPage();
		Batch first = batchWithAPage(job);
		first.getBatchFolder().mkdirs();
		Batch second = job.createBatch();
		Source src = new Source(first);
		src.setBatchFactory((sep, p) -> second);
		src.addPageProducerListener(new Recorder() {
			@Override
			public void imageAppended(PageProducerEvent evt) {
				// Passing KeepImage keeps the page that triggered the separation, so its file has
				// to follow it into the new batch.
				job.pageArrived(evt.getPage(), evt, ScriptResultConsts.SepDefault, ScriptResultConsts.KeepImage);
			}
		});
		// a page as the sources write it into the batch's folder
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_GRAY), "png", new File(first.getBatchFolder(), "p.png"));
		Page page = new Page();
		page.setBaseFolderEarly(first.getBatchFolder().getPath(), false);
		page.setFileName("p.png");
		// Marks the full image as present, so there is a file on disk that must move with the
		// page.
		page.setFullImageExists();

		src.publish(new Outcome(page, null, null, false));

		// The page now belongs to the second batch, and its file still resolves at the full path
		// it has there.
		assertSame(second, page.getBatch());
		assertTrue(new File(page.getFullPath()).isFile());
	}

	@Test
	public void zoneRecognitionOfANewPageStartsOnceTheListenersHavePlacedItInItsDocument() {
		Batch batch = new Job().createBatch();
		Document doc = batch.createDocument();
		batch.add(doc);
		Source src = new Source(batch);
		Page page = new Page();
		List<Object> started = new ArrayList<Object>();
		// Recognition starts show up as property changes of the shared singleton. This listener
		// stays registered on it for the rest of the JVM.
		scanclient.ocr.AsyncIndexZoneRecognition.getInstance().addPropertyChangeListener(e -> started.add(e.getNewValue()));
		// The page has no document yet, so no start is reported.
		src.executeRecognitionOnPage(page);
		assertTrue("nothing to recognize before the page has a document", started.isEmpty());
		src.addPageProducerListener(new Recorder() {
			@Override
			public void imageAppended(PageProducerEvent evt) {
				doc.add(evt.getPage());
			}
		});
		// The listener puts the page into doc during the append, and recognition starts after
		// that, reporting TRUE.
		src.fireImageAppended(page, false, false, null, false, null);
		assertTrue(started.contains(Boolean.TRUE));
	}

	@Test
	public void abortingTheScanSetsTheErrorAndSignalsASourceWaitingForItsCallback() {
		// as the clipboard source, whose acquire waits until its callback is signalled
		boolean[] signalled = new boolean[1];
		// Overrides getListener so that abort has an enabled callback to signal, as a source
		// waiting in acquire would.
		Source src = new Source(new Job().createBatch()) {
			@Override
			public ScanCallback getListener() {
				return new ScanCallback() {
					@Override
					public void signal() {
						signalled[0] = true;
					}

					@Override
					public boolean isEnabled() {
						return true;
					}
				};
			}
		};
		// A single abort both sets SCAN_ABORTED and signals the callback.
		src.getScanController().abort();
		assertEquals(ScanError.SCAN_ABORTED, src.getError());
		assertTrue(signalled[0]);
		src.clearError();
		assertEquals(ScanError.NONE, src.getError());
	}

	/** A job whose separation starts a new batch at every page. */
	private static Job jobSeparatingEveryPage() {
		Job job = new Job();
		SeparationEveryX everyPage = new SeparationEveryX();
		// A count list of {1} with image counting makes the separation hit at every image.
		everyPage.setCountList(new int[] { 1 });
		everyPage.setCountImages(true);
		everyPage.setSeparationAction(Separation.SeparationAction.NEW_BATCH);
		job.addSeparation(everyPage);
		return job;
	}

	/**
	 * Returns a batch that already holds one document with one page, so the first batch is not
	 * empty when the separation hits.
	 */
	private static Batch batchWithAPage(Job job) {
		Batch batch = job.createBatch();
		Document doc = batch.createDocument();
		batch.add(doc);
		doc.add(new Page());
		return batch;
	}
}
