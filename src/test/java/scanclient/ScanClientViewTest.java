/*
 * Tests ScanClientView methods on an instance made without its constructor, with only the fields
 * those methods read set by reflection. Covers choosing the next job from a separation barcode,
 * importing files through the main window and reading the message it then shows, and hiding or
 * disabling commands gated by permissions. The import tests launch TestApp first and are skipped
 * without a display.
 */
package scanclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.View;
import org.junit.Assume;
import org.junit.Test;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.miriria.gui.GuiPermission;
import com.miriria.tc.model.object.BarcodeType;

import scanclient.gui.batchexplorer.BatchExplorerPanel;
import scanclient.gui.model.AccessRights;
import scanclient.gui.viewer.MultiDocViewer;
import scanclient.model.BarcodeData;
import scanclient.model.Batch;
import scanclient.model.BatchPersistConst;
import scanclient.model.BatchSeparation;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.Separation;
import scanclient.model.SeparationByBarCode;
import scanclient.model.index.BarcodeRecognitionProfile;

/**
 * The view's constructor stops at its pieces with hidden string tables ($2, $11, $17), so the view
 * is allocated without it and given the fields the tested methods use.
 */
public class ScanClientViewTest {

	/**
	 * No constructor or field initialiser runs, so the two permission maps are set here; the
	 * gating code would otherwise find them null.
	 */
	private static ScanClientView view(List<Job> jobs) throws Exception {
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
		ScanClientView view = (ScanClientView) unsafe.allocateInstance(ScanClientView.class);
		set(view, "jobs", jobs);
		set(view, "commandPermissions", new HashMap<Object, Object>());
		set(view, "adminCommands", new HashMap<Object, Object>());
		return view;
	}

	/**
	 * For fields declared on ScanClientView itself; fields of its superclasses need the overload
	 * that takes their class, since getDeclaredField sees only one class.
	 */
	private static void set(Object o, String name, Object value) throws Exception {
		set(o, ScanClientView.class, name, value);
	}

	private static void set(Object o, Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	private static Job job(String name) {
		Job job = new Job();
		job.setName(name);
		return job;
	}

	/**
	 * A page carrying one barcode of the given type and value.
	 */
	private static Page page(BarcodeType type, String value) {
		Page page = new Page();
		BarcodeData bd = new BarcodeData();
		bd.setType(type);
		bd.setValue(value);
		page.getBarcodeData().add(bd);
		return page;
	}

	@Test
	public void aSeparationContinuesWithTheJobItsJobInfoBarcodeNames() throws Exception {
		Job current = job("Invoices");
		Job orders = job("Orders");
		ScanClientView view = view(List.of(current, orders));
		BatchSeparation sep = new BatchSeparation();
		sep.setPatchType(BarcodeType.PatchT);
		sep.setJobInfoBarcodeType(BarcodeType.Code_128);

		// A Code_128 value naming a job in the list gives that very job.
		assertSame(orders, view.getNextJob(sep, page(BarcodeType.Code_128, "Orders"), current));
		assertSame("a patch sheet keeps the job", current, view.getNextJob(sep, page(BarcodeType.PatchT, "x"), current));
		// A name not among the view's jobs gives null, not the current job.
		assertNull("a job the user does not have", view.getNextJob(sep, page(BarcodeType.Code_128, "Payroll"), current));

		// Once the current job has the separation, a null separation falls back to it.
		current.addSeparation(sep);
		assertSame("without a separation given, the job's own", orders,
				view.getNextJob(null, page(BarcodeType.Code_128, "Orders"), current));
	}

	/** Tasks belong to a launched application. */
	public static class TestApp extends Application {
		/**
		 * Nothing to start: the tests give the view its own frame.
		 */
		@Override
		protected void startup() {
		}
	}

	/** Imports the files through the main window into its current batch; returns the message then shown. */
	private static String importAndShow(Batch batch, File... files) throws Exception {
		ScanClientView view = view(List.of());
		set(view, View.class, "application", Application.getInstance());
		set(view, FrameView.class, "frame", new JFrame());
		set(view, "currentBatch", batch);
		set(view, "bep", new BatchExplorerPanel());
		set(view, "multiDocViewer", new MultiDocViewer());
		set(view, "statusMessageLabel", new JLabel());
		// importFiles runs on the event thread, and its message appears afterwards, so the loop
		// below polls for it.
		SwingUtilities.invokeAndWait(() -> view.importFiles(files, null, 0));

		String shown = null;
		// Polls up to 100 × 50 ms = 5 s for a showing JDialog whose first content component is a
		// JOptionPane.
		for (int i = 0; i < 100 && shown == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					shown = String.valueOf(pane.getMessage());
					w.dispose();
				}
			}
		}
		// null if no dialog showed within the 5 s.
		return shown;
	}

	private static File launchAndInit() throws Exception {
		// Skips the test rather than failing it on a headless machine.
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
		Application.launch(TestApp.class, new String[0]);
		// An empty invokeAndWait waits until the events queued by launch have run.
		SwingUtilities.invokeAndWait(() -> {
		});
		File dir = Files.createTempDirectory("import").toFile();
		// Batches are stored under the temporary directory.
		BatchPersistConst.init(new File(dir, "batches").getPath(), null, null, false);
		return dir;
	}

	@Test
	public void aFileThatFailsToImportIsReportedToTheUser() throws Exception {
		File dir = launchAndInit();
		Batch batch = new Job().createBatch();
		// The batch folder is created before the import writes into it.
		batch.getBatchFolder().mkdirs();
		File bad = new File(dir, "scan.png");
		// Three bytes aren't a PNG image, so importing this file fails.
		Files.write(bad.toPath(), new byte[] { 1, 2, 3 });

		String shown = importAndShow(batch, bad);
		assertNotNull("the file not imported is shown", shown);
		assertTrue(shown, shown.contains("scan.png"));
	}

	/**
	 * The job's Code 128 "BATCH-.*" rule starts a new batch at the separator page: the import stops before it
	 * is put into the first batch, as the switch reaches the first-commit CloseBatchTask (whose hidden string
	 * table fails when loaded).
	 */
	@Test
	public void aBatchSeparationOfTheJobHitsInTheMainWindowsImport() throws Exception {
		File dir = launchAndInit();
		Job job = new Job();
		SeparationByBarCode sep = new SeparationByBarCode();
		BarcodeRecognitionProfile codes = new BarcodeRecognitionProfile();
		codes.getTypes().add(BarcodeType.Code_128);
		sep.setRecognitionProfile(codes);
		sep.setUseRegEx(true);
		sep.setRegex("BATCH-.*");
		// A Code 128 value matching BATCH-.* starts a new batch, and the separator page itself is
		// deleted.
		sep.setSeparationAction(Separation.SeparationAction.NEW_BATCH);
		sep.setDeletePage(true);
		job.addSeparation(sep);
		Batch batch = job.createBatch();
		batch.getBatchFolder().mkdirs();
		File[] files = new File[3];
		for (int i = 0; i < 3; i++) {
			// A 500 × 300 grey page with a white background.
			BufferedImage img = new BufferedImage(500, 300, BufferedImage.TYPE_BYTE_GRAY);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 500, 300);
			g.setColor(Color.BLACK);
			// Page 1 gets "BATCH-2", pages 0 and 2 get "DOC-0" and "DOC-2"; every row of a 1D
			// barcode matrix is the same, so row 0 gives the bars.
			BitMatrix bars = new Code128Writer().encode(i == 1 ? "BATCH-2" : "DOC-" + i, BarcodeFormat.CODE_128, 300, 80);
			for (int x = 0; x < bars.getWidth(); x++) {
				if (bars.get(x, 0)) {
					// Each dark column becomes a 1-pixel-wide, 80-pixel-tall bar starting at (100,
					// 100).
					g.fillRect(100 + x, 100, 1, 80);
				}
			}
			g.dispose();
			ImageIO.write(img, "png", files[i] = new File(dir, i + ".png"));
		}

		String shown = importAndShow(batch, files);
		// The message names the error the import met.
		assertTrue(shown, shown.contains("ExceptionInInitializerError"));
		// Only page 0 reached the first batch before the import stopped.
		assertEquals("the separator page is not put into the first batch", 1, batch.getPageCount());
	}

	@Test
	public void revokedCommandsAreHiddenAndReadOnlyOnesDisabled() throws Exception {
		ScanClientView view = view(List.of());
		// Registers the item under its permission and returns the same item.
		JMenuItem newBatch = view.gated(new JMenuItem(), GuiPermission.NEW_BATCH);
		JMenuItem profiles = view.gated(new JMenuItem(), GuiPermission.CHANGE_ACTIVE_SCAN_PROFILE);
		AccessRights.init(false);
		// Revokes NEW_BATCH, so its item should be hidden.
		System.setProperty("miriria_revoke_new_batch", "true");
		try {
			view.setButtonsVisibility();
			assertFalse(newBatch.isVisible());
			// An item that isn't revoked stays visible and enabled.
			assertTrue(profiles.isVisible() && profiles.isEnabled());

			AccessRights.getInstance().setViewOnly(true);
			view.setButtonsVisibility();
			assertTrue(profiles.isVisible());
			// View-only keeps the item visible but disables it.
			assertFalse(profiles.isEnabled());
		} finally {
			// Clears the property and resets the rights so other tests aren't affected.
			System.clearProperty("miriria_revoke_new_batch");
			AccessRights.init(false);
		}
	}
}
