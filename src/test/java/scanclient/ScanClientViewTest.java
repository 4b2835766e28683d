package scanclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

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

/**
 * The view's constructor stops at its pieces with hidden string tables ($2, $11, $17), so the view
 * is allocated without it and given the fields the tested methods use.
 */
public class ScanClientViewTest {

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

		assertSame(orders, view.getNextJob(sep, page(BarcodeType.Code_128, "Orders"), current));
		assertSame("a patch sheet keeps the job", current, view.getNextJob(sep, page(BarcodeType.PatchT, "x"), current));
		assertNull("a job the user does not have", view.getNextJob(sep, page(BarcodeType.Code_128, "Payroll"), current));

		current.addSeparation(sep);
		assertSame("without a separation given, the job's own", orders,
				view.getNextJob(null, page(BarcodeType.Code_128, "Orders"), current));
	}

	/** Tasks belong to a launched application. */
	public static class TestApp extends Application {
		@Override
		protected void startup() {
		}
	}

	@Test
	public void aFileThatFailsToImportIsReportedToTheUser() throws Exception {
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
		Application.launch(TestApp.class, new String[0]);
		SwingUtilities.invokeAndWait(() -> {
		});
		File dir = Files.createTempDirectory("import").toFile();
		BatchPersistConst.init(new File(dir, "batches").getPath(), null, null, false);
		Batch batch = new Job().createBatch();
		batch.getBatchFolder().mkdirs();
		File bad = new File(dir, "scan.png");
		Files.write(bad.toPath(), new byte[] { 1, 2, 3 });

		ScanClientView view = view(List.of());
		set(view, View.class, "application", Application.getInstance());
		set(view, FrameView.class, "frame", new JFrame());
		set(view, "currentBatch", batch);
		set(view, "bep", new BatchExplorerPanel());
		set(view, "multiDocViewer", new MultiDocViewer());
		set(view, "statusMessageLabel", new JLabel());
		SwingUtilities.invokeAndWait(() -> view.importFiles(new File[] { bad }, null, 0));

		String shown = null;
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
		assertNotNull("the file not imported is shown", shown);
		assertTrue(shown, shown.contains("scan.png"));
	}

	@Test
	public void revokedCommandsAreHiddenAndReadOnlyOnesDisabled() throws Exception {
		ScanClientView view = view(List.of());
		JMenuItem newBatch = view.gated(new JMenuItem(), GuiPermission.NEW_BATCH);
		JMenuItem profiles = view.gated(new JMenuItem(), GuiPermission.CHANGE_ACTIVE_SCAN_PROFILE);
		AccessRights.init(false);
		System.setProperty("miriria_revoke_new_batch", "true");
		try {
			view.setButtonsVisibility();
			assertFalse(newBatch.isVisible());
			assertTrue(profiles.isVisible() && profiles.isEnabled());

			AccessRights.getInstance().setViewOnly(true);
			view.setButtonsVisibility();
			assertTrue(profiles.isVisible());
			assertFalse(profiles.isEnabled());
		} finally {
			System.clearProperty("miriria_revoke_new_batch");
			AccessRights.init(false);
		}
	}
}
