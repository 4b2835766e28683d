/*
 * Drives ScanClientView commands on a RecordingView made without running any constructor; its
 * overridden scan and close methods append a line to the static calls list instead of doing the
 * work. setUp clears the list, resets access rights, gives the view a new current batch and sets a
 * server connection made the same way. The tests compare the recorded lines, check when send is
 * available, save a new batch into a temporary folder, and count the pages handed to the print
 * dialog.
 */
package scanclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Task;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.miriria.tc.model.object.ActionType;
import com.miriria.tc.model.object.CallContext;

import scanclient.gui.actions.SendBatchAction;
import scanclient.gui.batchexplorer.BatchExplorerPanel;
import scanclient.gui.print.PrintDialog;
import scanclient.gui.actions.SingleNodeContext;
import scanclient.gui.actions.SuspendBatchAction;
import scanclient.gui.model.AccessRights;
import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.ScanProfile;
import scanclient.model.WNode;
import scanclient.model.remote.Remote;

/**
 * The main window's commands hand their work to the view's scan and close calls. The window
 * itself can't be built here (its construction stops at a hidden string table), so the view is
 * made without its constructor and records the calls its commands make.
 */
public class ScanClientViewCommandsTest {
	/**
	 * Static because the view is made without a constructor; cleared in setUp so every test starts
	 * empty.
	 */
	static final List<String> calls = new ArrayList<String>();
	/**
	 * Compared by identity in createScanTask, so "true" in a record shows that the profile from
	 * getScanProfile was passed on.
	 */
	static final ScanProfile PROFILE = new ScanProfile();

	static class RecordingView extends ScanClientView {
		RecordingView() {
			// Never runs in these tests: allocate makes the view without calling it.
			super(null);
		}

		@Override
		public Task createScanTask(Batch batch, WNode addBeforeThisNode, boolean deleteThisNode, Page[] replacePages,
				int acquireCount, ScanProfile profile) {
			// Records identity with currentBatch and with PROFILE, plus the other arguments as
			// they are, with null printed as "null".
			calls.add("scan " + (batch == currentBatch) + " " + addBeforeThisNode + " " + deleteThisNode + " "
					+ replacePages + " " + acquireCount + " " + (profile == PROFILE));
			return null;
		}

		@Override
		ScanProfile getScanProfile() {
			return PROFILE;
		}

		@Override
		public JFrame getFrame() {
			return null;
		}

		@Override
		public boolean closeBatch(Batch batch, boolean suspend, CallContext ctx, boolean ask, boolean quiet, ActionType at) {
			// Records batch identity, suspend, the context's text and ask, then reports success.
			calls.add("close " + (batch == currentBatch) + " suspend=" + suspend + " " + ctx + " ask=" + ask);
			return true;
		}
	}

	private RecordingView view;

	/**
	 * allocateInstance makes an object without running any constructor or field initialiser, so
	 * every field starts as null, 0 or false; it is reached by reflection, so there is no
	 * compile-time use of sun.misc.Unsafe.
	 */
	private static <T> T allocate(Class<T> cls) throws Exception {
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Object unsafe = f.get(null);
		return cls.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, cls));
	}

	@Before
	public void setUp() throws Exception {
		calls.clear();
		// Resets the shared access rights, since tests switch view-only on.
		AccessRights.init(false);
		view = allocate(RecordingView.class);
		// Set directly, because no constructor ran to set it.
		view.currentBatch = new Job().createBatch();
		// A non-null connection is one condition for send to be available; tearDown clears it
		// again.
		AppConfig.setServerConnection(allocate(Remote.class));
	}

	@After
	public void tearDown() {
		AppConfig.setServerConnection(null);
	}

	@Test
	public void scanStackScansAllPagesIntoTheCurrentBatchWithTheActiveProfile() {
		view.scanStack();
		// One scan of the current batch with the active profile: no insert node, no delete, no
		// replaced pages and acquireCount -1 for all pages.
		assertEquals(Arrays.asList("scan true null false null -1 true"), calls);

		AccessRights.getInstance().setViewOnly(true);
		view.scanStack();
		// Still one entry, so scanStack made no scan call.
		assertEquals("no scan in a read-only session", 1, calls.size());
	}

	@Test
	public void suspendAndSendCloseTheBatchThroughTheView() {
		SuspendBatchAction suspend = new SuspendBatchAction(new SingleNodeContext(view.currentBatch), view);
		SendBatchAction send = new SendBatchAction(new SingleNodeContext(view.currentBatch), view);
		assertTrue(suspend.isAvailable() && suspend.isEnabled());
		assertTrue(send.isAvailable() && send.isEnabled());
		// The event isn't needed; suspend runs first and records suspend=true, send runs second
		// and records suspend=false, both with "User" as the context's text.
		suspend.actionPerformed(null);
		send.actionPerformed(null);
		assertEquals(Arrays.asList("close true suspend=true User ask=true", "close true suspend=false User ask=true"), calls);
	}

	@Test
	public void closeCommandsNeedTheServerAndTheRightToSend() {
		SendBatchAction send = new SendBatchAction(new SingleNodeContext(view.currentBatch), view);
		AccessRights.getInstance().setViewOnly(true);
		assertFalse(send.isAvailable());
		AccessRights.getInstance().setViewOnly(false);
		// With the rights back but no server connection, send is unavailable again.
		AppConfig.setServerConnection(null);
		assertFalse(send.isAvailable());
	}

	/**
	 * Takes the declaring class because getDeclaredField looks only at that class, not its
	 * superclasses.
	 */
	private static void set(Class<?> cls, Object o, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	@Test
	public void newBatchSuspendsTheOpenBatchAndSavesOneWithTheJobsBatchDefaultsBeforeItIsQueued() throws Exception {
		java.io.File dir = java.nio.file.Files.createTempDirectory("newbatch").toFile();
		// Points the batch work folder at an empty temporary directory, so afterwards it holds
		// exactly the new batch.
		scanclient.model.BatchPersistConst.init(dir.getPath(), null, null, false);
		Job job = new Job();
		job.setName("Invoices");
		set(Job.class, job, "privateBatches", Job.PrivateBatchesValuesEnum.USER_DEFON);
		set(Job.class, job, "defaultBatchStatus", "urgent");
		set(ScanClientView.class, view, "jobs", Arrays.asList(job));
		// Expected to carry over into the new batch.
		view.currentBatch.setDescription("week 12");
		try {
			// newBatch throws a LinkageError after the batch has been saved; catching it lets the
			// test check what was written, and fail means newBatch returned.
			view.newBatch();
			fail("the batch queue loaded");
		} catch (LinkageError stopsAtTheHiddenTableOfNewBatchManager) {
		}
		// Only the suspend of the open batch was recorded.
		assertEquals(Arrays.asList("close true suspend=true User ask=true"), calls);
		java.io.File[] saved = scanclient.model.BatchPersistConst.getWorkDir().listFiles();
		assertEquals(1, saved.length);
		Batch batch = Batch.loadFromLocalFolder(saved[0]);
		assertTrue(batch.isPrivat());
		assertEquals("urgent", batch.getStatus());
		assertEquals("week 12", batch.getDescription());
		// The name starts with the job's name and a space.
		assertTrue(batch.getName().startsWith("Invoices "));
	}

	/** Opens the print command and answers the number of pages its print dialog was given. */
	private int pagesOfPrintDialog() throws Exception {
		// Filled by the timer on the event thread and read only after invokeAndWait returns.
		List<Integer> counts = new ArrayList<Integer>();
		// Timer actions run on the event thread; because printPages runs there too, they can only
		// fire while printPages lets events be dispatched, such as while its dialog is showing.
		javax.swing.Timer closer = new javax.swing.Timer(100, e -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof PrintDialog && w.isVisible()) {
					try {
						// Reads the dialog's private printable field and calls its getPageCount by
						// reflection.
						Field f = PrintDialog.class.getDeclaredField("printable");
						f.setAccessible(true);
						Object printable = f.get(w);
						java.lang.reflect.Method m = printable.getClass().getDeclaredMethod("getPageCount");
						m.setAccessible(true);
						counts.add((Integer) m.invoke(printable));
					} catch (Exception ex) {
						throw new IllegalStateException(ex);
					}
					// Disposing the dialog lets printPages return.
					w.dispose();
				}
			}
		});
		closer.start();
		SwingUtilities.invokeAndWait(() -> view.printPages());
		closer.stop();
		// 0 when no print dialog was seen.
		return counts.isEmpty() ? 0 : counts.get(0);
	}

	@Test
	public void printOpensThePrintDialogWithTheSelectedPagesElseAllPages() throws Exception {
		Batch batch = view.currentBatch;
		Document doc = batch.createDocument();
		batch.add(doc);
		Page p1 = new Page();
		Page p2 = new Page();
		doc.add(p1);
		doc.add(p2);
		SwingUtilities.invokeAndWait(() -> {
			// The panel is built and given the batch on the event thread.
			view.bep = new BatchExplorerPanel();
			// the explorer's own renderer draws review icons from a class with a hidden string table
			view.bep.getTree().setCellRenderer(new javax.swing.tree.DefaultTreeCellRenderer());
			view.bep.setBatch(batch);
		});
		// With nothing selected, both pages are printed.
		assertEquals(2, pagesOfPrintDialog());
		SwingUtilities.invokeAndWait(() -> view.bep.selectNode(p2));
		// After selecting p2 only that page is printed.
		assertEquals(1, pagesOfPrintDialog());
	}
}
