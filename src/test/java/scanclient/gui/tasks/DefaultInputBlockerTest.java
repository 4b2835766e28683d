/*
 * Checks DefaultInputBlocker for two task blocking scopes. COMPONENT disables the target until
 * unblock. WINDOW swaps in a visible glass pane with a wait cursor and creates a modal dialog at
 * once, and unblock restores the original pane and drops the dialog. Tasks need a launched
 * application, so launch starts the empty TestApp once per class and skips everything on a
 * headless machine.
 */
package scanclient.gui.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

public class DefaultInputBlockerTest {

	/** Tasks belong to a launched application. */
	public static class TestApp extends Application {
		@Override
		protected void startup() {
		}
	}

	@BeforeClass
	public static void launch() throws Exception {
		// bsaf's resource maps need a display (CI runs the tests under xvfb); without one the application cannot start
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
		// The two empty invokeAndWait calls drain the event queue, so the startup work that launch
		// queued has run before any task asks for Application.getInstance.
		Application.launch(TestApp.class, new String[0]);
		SwingUtilities.invokeAndWait(() -> {
		});
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/**
	 * A task that is never executed; the blocker only needs a Task to belong to.
	 */
	static class NoWork extends Task<Void, Void> {
		NoWork() {
			super(Application.getInstance());
		}

		@Override
		protected Void doInBackground() {
			return null;
		}
	}

	@Test
	public void aBlockedComponentIsDisabledWhileTheTaskRuns() {
		JButton target = new JButton();
		DefaultInputBlocker blocker = new DefaultInputBlocker(new NoWork(), Task.BlockingScope.COMPONENT, target, null);
		blocker.block();
		assertFalse(target.isEnabled());
		blocker.unblock();
		assertTrue(target.isEnabled());
	}

	@Test
	public void aBlockedWindowGetsABusyGlassPaneAndAProgressDialog() throws Exception {
		// Runs on the event thread because it builds and inspects a frame. A failed assertion
		// there comes back out of invokeAndWait as an exception and fails the test.
		SwingUtilities.invokeAndWait(() -> {
			JFrame f = new JFrame();
			JButton target = new JButton();
			f.getContentPane().add(target);
			Component before = f.getGlassPane();
			DefaultInputBlocker blocker = new DefaultInputBlocker(new NoWork(), Task.BlockingScope.WINDOW, target, null);
			blocker.block();
			assertNotSame(before, f.getGlassPane());
			assertTrue(f.getGlassPane().isVisible());
			assertEquals(Cursor.WAIT_CURSOR, f.getGlassPane().getCursor().getType());
			assertNotNull("the dialog exists at once, shown after a delay", blocker.getModalDialog());
			blocker.unblock();
			// The same component object is back, not just an equal one.
			assertSame(before, f.getGlassPane());
			assertNull(blocker.getModalDialog());
			f.dispose();
		});
	}
}
