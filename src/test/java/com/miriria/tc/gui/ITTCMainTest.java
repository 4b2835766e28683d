/*
 * Tests the thin client's host side: its start in a host frame, sending a batch through a
 * directory send interface, switching views on a host request and reading a batch back through a
 * directory images interface. batch() builds a one-page batch, and where a ScanClientView is
 * needed one is made without its constructor and its private fields are set by reflection.
 */
package com.miriria.tc.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JFrame;

import org.jdesktop.application.Application;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miriria.tc.model.DirectoryImagesGet;
import com.miriria.tc.model.DirectorySendImpl;
import com.miriria.tc.model.object.IBatch;

import scanclient.AppConfig;
import scanclient.ScanClientView;
import scanclient.model.Batch;
import scanclient.model.BatchPersistConst;
import scanclient.model.Document;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.tc.model.JaxbUtil;
import scanclient.util.FileUtils;

/**
 * The thin client in a host window: its start, and the batch sent through the host's send
 * interface and shown again through its images interface.
 */
public class ITTCMainTest {

	/**
	 * The host's job XML: one job named Invoices, a name the send test checks on the sent batch.
	 */
	static final String JOBS = "<MiriRia xmlns=\"http://scanschema.example/xmlschema/v1.0\" version=\"1.2\">"
			+ "<Job name=\"Invoices\" useFolderLevel=\"false\"/></MiriRia>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs before and after each test so these property values can't pass from one test to the
	 * next.
	 */
	@Before
	@After
	public void clearSettings() {
		System.clearProperty("miriria_app_dir");
		System.clearProperty("miriria_batch_archive_dir");
	}

	/**
	 * The start runs the client's start steps on the host's folder and settings and creates the
	 * scan client's view, which stops at the first of its pieces whose string table is hidden.
	 */
	@Test
	public void hostWindowStartRunsTheClientStartUpToTheViewsHiddenStringTable() throws Exception {
		File base = tmp.newFolder("base");
		File archive = new File(tmp.getRoot(), "archive");
		Properties props = new Properties();
		props.setProperty(AppConfig.PROP_BATCH_ARCHIVE_DIR, archive.getPath());
		try {
			// The start must throw: its InvocationTargetException wraps ScanClientView's class
			// initialisation error, itself caused by a StringIndexOutOfBoundsException in the
			// static initialiser of one of ScanClientView's nested classes.
			ITTCMain.main(new JFrame(), base.getPath(), props);
			fail("the view's pieces with hidden string tables loaded");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof ExceptionInInitializerError);
			assertEquals(ScanClientView.class.getName(), e.getCause().getStackTrace()[0].getClassName());
			Throwable packed = e.getCause().getCause();
			assertTrue(packed instanceof StringIndexOutOfBoundsException);
			assertTrue(Arrays.stream(packed.getStackTrace()).anyMatch(
					f -> f.getClassName().startsWith("scanclient.ScanClientView$") && f.getMethodName().equals("<clinit>")));
		}
		// The steps before the view still ran: the batch root is base/batches and exists, the
		// archive folder from the host's settings was made, and the application is the client's
		// TCApp.
		assertEquals(new File(base, "batches"), BatchPersistConst.getRootDir());
		assertTrue(new File(base, "batches").isDirectory());
		assertTrue(archive.isDirectory());
		assertTrue(Application.getInstance() instanceof ITTCMain.TCApp);
		assertTrue(AppConfig.getApplication() instanceof ITTCMain.TCApp);
	}

	/** A batch of a job the host handed over, with one page drawn in the test. */
	private Batch batch() throws Exception {
		return batch(JaxbUtil.jobsFromXml(JOBS).get(0));
	}

	private Batch batch(Job job) throws Exception {
		// TemporaryFolder.newFolder fails for an existing name, so each test can build only one
		// batch.
		BatchPersistConst.init(tmp.newFolder("batches").getPath(), null, null, true);
		Batch batch = job.createBatch();
		Document doc = batch.createDocument();
		batch.add(doc);
		Page page = new Page();
		doc.add(page);
		page.setFileName("p1.tif");
		batch.getBatchFolder().mkdirs();
		BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 120, 80);
		g.setColor(Color.BLACK);
		g.drawString("page 1", 10, 40);
		g.dispose();
		// This 120 x 80 image is what later tests read back, for example as a width of 120 from
		// the host's copy.
		page.setPageImage(img);
		return batch;
	}

	/** The view the host start creates stops at its pieces, so it is made without its constructor. */
	private static ScanClientView view() throws Exception {
		// allocateInstance makes the object without any constructor or field initialiser, so every
		// field is null until set; jobs gets an empty list so code reading the job list finds one.
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		ScanClientView view = (ScanClientView) ((sun.misc.Unsafe) f.get(null)).allocateInstance(ScanClientView.class);
		set(view, "jobs", new ArrayList<Job>());
		return view;
	}

	private static Object get(ScanClientView view, String name) throws Exception {
		// getDeclaredField finds only fields declared in ScanClientView itself, not inherited
		// ones.
		Field f = ScanClientView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(view);
	}

	private static void set(ScanClientView view, String name, Object value) throws Exception {
		Field f = ScanClientView.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(view, value);
	}

	@Test
	public void batchOfTheHostsJobSentThroughTheDispatchLandsInTheHostsFolderWithItsPageFilesAndXml() throws Exception {
		ScanClientView view = view();
		ITTCDispatch dispatch = new ITTCDispatch(view);
		dispatch.setJobs(JOBS);
		// setJobs filled the view's job list from the XML, so the batch is made from that list's
		// first job.
		Batch batch = batch(view.getJobs().get(0));
		set(view, "currentBatch", batch);
		File out = new File(tmp.getRoot(), "out");
		// The callback is awaited for up to 5 seconds rather than assumed done when sendBatch
		// returns.
		CountDownLatch done = new CountDownLatch(1);
		dispatch.sendBatch(new DirectorySendImpl(out.getPath()), (result, error) -> done.countDown(),
				ITTCDispatch.TCViewType.NO_CHANGE);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals("Invoices", batch.getJob().getName());
		// The page arrives under its own name, and batch.xml names its page uuid and reads back as
		// the same batch.
		assertTrue(new File(out, "p1.tif").isFile());
		String xml = FileUtils.readFromFile(new File(out, "batch.xml").getPath());
		assertTrue(xml.contains(batch.getPages().get(0).getUuid()));
		assertEquals(batch.getUuid(), JaxbUtil.batchFromXml(xml).getBatch().getUuid());
	}

	@Test
	public void firstOfTwoBatchesOfAJobIsSentWithItsOwnXml() throws Exception {
		Batch first = batch();
		// A second batch in the same job must stay out of the sent XML, which holds only the
		// first's uuid and single page.
		first.getJob().createBatch();
		File out = new File(tmp.getRoot(), "out");
		assertTrue(ScanClientView.sendBatch(null, first, new DirectorySendImpl(out.getPath()), (result, error) -> {
		}));
		Job sent = JaxbUtil.batchFromXml(FileUtils.readFromFile(new File(out, "batch.xml").getPath()));
		assertEquals(first.getUuid(), sent.getBatch().getUuid());
		assertEquals(1, sent.getBatch().getPages().size());
	}

	@Test
	public void burntInPagesReachTheFolderUnderTheirOwnNamesAndTheirTempFilesGo() throws Exception {
		Batch batch = batch();
		File out = new File(tmp.getRoot(), "out");
		List<String> handed = new ArrayList<String>();
		DirectorySendImpl burning = new DirectorySendImpl(out.getPath()) {
			@Override
			public IImageInfo preSendImageFile(String txnId, String uuid, String docUuid, int pageNo) {
				// Every page gets this fixed image info; the checks below show the send then hands
				// over files that are removed afterwards.
				return new ImageInfoImpl(true, true, false, true);
			}

			@Override
			public boolean sendImageFile(String txnId, String uuid, String fullPath, String thumbnailPath, String docUuid, int pageNo) {
				handed.add(fullPath);
				handed.add(thumbnailPath);
				// The thumbnail must exist while the send is under way.
				assertTrue(new File(thumbnailPath).isFile());
				return super.sendImageFile(txnId, uuid, fullPath, thumbnailPath, docUuid, pageNo);
			}
		};
		assertTrue(ScanClientView.sendBatch(null, batch, burning, (result, error) -> {
		}));
		// Only batch.xml and p1.tif are written, so the handed files are not copied under their
		// own names, and both are gone once the send ends.
		assertEquals(Arrays.asList("batch.xml", "p1.tif"), Arrays.asList(out.list()).stream().sorted().collect(Collectors.toList()));
		assertFalse(new File(handed.get(0)).exists());
		assertFalse(new File(handed.get(1)).exists());
	}

	/** The single page viewer can't be built here (a piece of it has a hidden string table), so the overview is tested. */
	@Test
	public void afterAHostRequestTheViewShowsWhatTheViewTypePicks() throws Exception {
		Batch batch = batch();
		ScanClientView view = view();
		set(view, "currentBatch", batch);
		set(view, "wsView", ScanClientView.WSVIEW.IMG);
		// Gives showTCView a docking workspace to put the overview in.
		com.jidesoft.docking.DockingManager docking = new com.jidesoft.docking.DefaultDockingManager(new JFrame(),
				new javax.swing.JPanel());
		set(view, "dockingManager", docking);
		// The viewer is built and the view switched on the event dispatch thread; invokeAndWait
		// blocks until done, and the reflection exception is rewrapped because the lambda can't
		// throw it.
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			try {
				set(view, "multiDocViewer", new scanclient.gui.viewer.MultiDocViewer());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			view.showTCView(batch, ITTCDispatch.TCViewType.NO_CHANGE);
		});
		// NO_CHANGE keeps the image view set before.
		assertEquals(ScanClientView.WSVIEW.IMG, get(view, "wsView"));
		javax.swing.SwingUtilities.invokeAndWait(() -> view.showTCView(batch, ITTCDispatch.TCViewType.BATCH_OVERVIEW));
		// BATCH_OVERVIEW switches to the multi-document view and puts that exact viewer first in
		// the workspace.
		assertEquals(ScanClientView.WSVIEW.MDV, get(view, "wsView"));
		assertTrue(docking.getWorkspace().getComponent(0) == get(view, "multiDocViewer"));
	}

	@Test
	public void batchTheHostRefusesIsNotSentButTheHostIsTold() throws Exception {
		Batch batch = batch();
		File out = new File(tmp.getRoot(), "out");
		CountDownLatch done = new CountDownLatch(1);
		DirectorySendImpl refusing = new DirectorySendImpl(out.getPath()) {
			@Override
			public boolean preSendValidate(Window parent, IBatch b) {
				return false;
			}
		};
		// A refused validation makes sendBatch return false, still calls the callback, and never
		// creates the output folder.
		assertFalse(ScanClientView.sendBatch(null, batch, refusing, (result, error) -> done.countDown()));
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertFalse(out.exists());
	}

	@Test
	public void missingHostFileEndsTheGetAsFailed() throws Exception {
		Batch batch = batch();
		String xml = JaxbUtil.batchToXml(batch.getJob(), null, null);
		List<Exception> told = new ArrayList<Exception>();
		// The host folder is empty, so the page file named in the XML can't be found.
		DirectoryImagesGet empty = new DirectoryImagesGet(tmp.newFolder("host").getPath(), false, false) {
			@Override
			public void finishGetTxn(String txnId, boolean cancelled, Exception ex) {
				assertFalse(cancelled);
				told.add(ex);
			}
		};
		try {
			ITTCDispatch.getBatch(xml, empty);
			fail("a batch without its page file was shown");
		} catch (FileNotFoundException e) {
			// The same exception is thrown to the caller and passed once to finishGetTxn.
			assertEquals(Arrays.asList(e), told);
		}
	}

	@Test
	public void batchOfTheHostGetsItsPagesThroughTheImagesInterface() throws Exception {
		Batch batch = batch();
		File hostDir = tmp.newFolder("host");
		// The host folder holds a copy of the page under its own name, so getBatch finds it there.
		FileUtils.copyFile(new File(batch.getPages().get(0).getFullPath()), new File(hostDir, "p1.tif"));
		String xml = JaxbUtil.batchToXml(batch.getJob(), null, null);

		Batch shown = ITTCDispatch.getBatch(xml, new DirectoryImagesGet(hostDir.getPath(), false, false));
		Page page = shown.getPages().get(0);
		// The shown page points into the host folder, and its image is the 120-pixel wide one
		// drawn in batch().
		assertEquals(new File(hostDir, "p1.tif").getPath(), page.getFullPath());
		assertEquals(120, page.getImage().getWidth());
	}
}
