package scanclient.gui.tasks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;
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
		Application.launch(TestApp.class, new String[0]);
		SwingUtilities.invokeAndWait(() -> {
		});
		SwingUtilities.invokeAndWait(() -> {
		});
	}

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
	public void aWindowScopeWithoutWindowBlocksNothing() {
		JButton target = new JButton();
		DefaultInputBlocker blocker = new DefaultInputBlocker(new NoWork(), Task.BlockingScope.WINDOW, target, null);
		blocker.block();
		blocker.unblock();
		assertTrue(target.isEnabled());
	}
}
