/*
 * Implements the task framework's input blocker. block and unblock work by scope. ACTION and
 * COMPONENT scopes toggle the enabled state of the action or target component. Other scopes put a
 * busy glass pane on the target's window and create a modal progress dialog. A one-shot timer
 * shows that dialog only if the task still runs after BLOCKING_DIALOG_DELAY. While the dialog
 * exists, a task property listener feeds progress and message into it. unblock stops the timer,
 * disposes the dialog, removes the listener and restores the previous glass pane and menu bar
 * state.
 */
package scanclient.gui.tasks;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.jdesktop.application.ApplicationAction;
import org.jdesktop.application.Task;

/**
 * Blocks the input while a task runs: an action or component is disabled; a
 * window (or the application's window) gets a busy glass pane that takes the
 * mouse and keeps the focus, and after a short delay a modal dialog with the
 * task's message and progress (and a cancel button when the task can be
 * cancelled).
 */
public class DefaultInputBlocker extends Task.InputBlocker {

	/** Milliseconds before the blocking dialog shows (short tasks show none). */
	static final int BLOCKING_DIALOG_DELAY = 250;

	/** The progress bar of the blocking dialog. */
	protected final JProgressBar progressBar = new JProgressBar(0, 100);

	/**
	 * Created in block and set to null in unblock; the timer checks it, so a dialog already
	 * disposed is never shown.
	 */
	private JDialog modalDialog;
	private Timer dialogTimer;
	private JComponent glassPane;
	private Component oldGlassPane;
	private Boolean menuBarEnabled;
	/**
	 * A single listener instance, so unblock can remove exactly the one added in
	 * createBlockingDialog.
	 */
	private final PropertyChangeListener taskListener = this::taskChanged;

	public DefaultInputBlocker(Task task, Task.BlockingScope scope, Object target, ApplicationAction action) {
		super(task, scope, target, action);
	}

	/** The modal dialog shown while a window is blocked (null before blocking). */
	protected JDialog getModalDialog() {
		return modalDialog;
	}

	private RootPaneContainer getRootPaneContainer() {
		Object target = getTarget();
		// A window target is used directly, and a component target gives its window ancestor; any
		// other target gives null, and then no glass pane is shown.
		Window w = target instanceof Window ? (Window) target
				: target instanceof Component ? SwingUtilities.getWindowAncestor((Component) target) : null;
		return w instanceof RootPaneContainer ? (RootPaneContainer) w : null;
	}

	@Override
	protected void block() {
		switch (getScope()) {
		case ACTION:
			if (getAction() != null) {
				getAction().setEnabled(false);
			}
			break;
		case COMPONENT:
			((Component) getTarget()).setEnabled(false);
			break;
		default:
			showBusyGlassPane(true);
			modalDialog = createBlockingDialog();
			// One-shot: if unblock runs within the delay, it stops the timer and the dialog never
			// appears, so short tasks only show the wait cursor.
			dialogTimer = new Timer(BLOCKING_DIALOG_DELAY, e -> {
				if (modalDialog != null) {
					modalDialog.setVisible(true);
				}
			});
			dialogTimer.setRepeats(false);
			dialogTimer.start();
			break;
		}
	}

	@Override
	protected void unblock() {
		switch (getScope()) {
		case ACTION:
			if (getAction() != null) {
				getAction().setEnabled(true);
			}
			break;
		case COMPONENT:
			((Component) getTarget()).setEnabled(true);
			break;
		default:
			if (dialogTimer != null) {
				// The timer is stopped before the dialog is disposed, so it cannot fire for a
				// dialog being removed.
				dialogTimer.stop();
			}
			if (modalDialog != null) {
				getTask().removePropertyChangeListener(taskListener);
				modalDialog.setVisible(false);
				modalDialog.dispose();
				modalDialog = null;
			}
			showBusyGlassPane(false);
			break;
		}
	}

	/** Shows (or removes) a glass pane with a wait cursor that takes the mouse and keeps the focus. */
	private void showBusyGlassPane(boolean show) {
		RootPaneContainer rpc = getRootPaneContainer();
		if (rpc == null) {
			return;
		}
		JMenuBar menuBar = rpc.getRootPane().getJMenuBar();
		if (show) {
			if (menuBar != null) {
				// The previous state is saved so unblocking restores it rather than forcing the
				// menu bar on.
				menuBarEnabled = menuBar.isEnabled();
				menuBar.setEnabled(false);
			}
			JPanel gp = new JPanel();
			gp.setOpaque(false);
			// An empty listener is enough: a component with mouse listeners receives the mouse
			// events, so they stop at the glass pane and do not reach the components beneath.
			MouseAdapter eatAll = new MouseAdapter() {
			};
			gp.addMouseListener(eatAll);
			gp.addMouseMotionListener(eatAll);
			gp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			gp.setInputVerifier(new HiddenComponentVerifier(this));
			// The previous glass pane is kept and put back by the unblock branch.
			oldGlassPane = rpc.getGlassPane();
			glassPane = gp;
			rpc.setGlassPane(gp);
			gp.setVisible(true);
			gp.revalidate();
		} else if (glassPane != null) {
			glassPane.setVisible(false);
			rpc.setGlassPane(oldGlassPane);
			glassPane = null;
			if (menuBar != null && menuBarEnabled != null) {
				menuBar.setEnabled(menuBarEnabled);
			}
		}
	}

	/** The dialog with the task's message and progress. */
	private JDialog createBlockingDialog() {
		Task<?, ?> task = getTask();
		JOptionPane pane = new JOptionPane(message(task), JOptionPane.INFORMATION_MESSAGE);
		if (task.getUserCanCancel()) {
			JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
			cancel.addActionListener(e -> task.cancel(true));
			pane.setOptions(new Object[] { cancel });
		} else {
			// An empty options array leaves the pane without buttons, so a task that cannot be
			// cancelled offers no way to dismiss the dialog.
			pane.setOptions(new Object[0]);
		}
		// Progress 0 or less shows a moving bar; 40 shows 40 percent.
		progressBar.setIndeterminate(task.getProgress() <= 0);
		progressBar.setValue(task.getProgress());
		pane.setMessage(new Object[] { message(task), progressBar });
		Component owner = getTarget() instanceof Component ? (Component) getTarget() : null;
		JDialog dialog = pane.createDialog(owner, task.getTitle() == null ? "" : task.getTitle());
		dialog.setModal(true);
		// Closing does nothing by itself; CancelOnClose decides, and it only acts for tasks that
		// can be cancelled.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new CancelOnClose());
		task.addPropertyChangeListener(taskListener);
		return dialog;
	}

	private static String message(Task<?, ?> task) {
		String m = task.getMessage();
		if (m == null) {
			m = task.getDescription();
		}
		// Falls back from message to description to a single blank, never null.
		return m == null ? " " : m;
	}

	/** The task's progress and message go into the dialog. */
	private void taskChanged(PropertyChangeEvent e) {
		if ("progress".equals(e.getPropertyName())) {
			// The first progress event turns the bar determinate. The bar is a field, so events
			// arriving before the dialog shows still update it.
			progressBar.setIndeterminate(false);
			progressBar.setValue((Integer) e.getNewValue());
		} else if (Task.PROP_MESSAGE.equals(e.getPropertyName()) && modalDialog != null) {
			// Relies on the dialog built by JOptionPane.createDialog having the pane as its first
			// content component.
			JOptionPane pane = (JOptionPane) modalDialog.getContentPane().getComponent(0);
			pane.setMessage(new Object[] { message(getTask()), progressBar });
		}
	}

	/** Closing the dialog cancels the task when it can be cancelled. */
	private class CancelOnClose extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			// For a task that cannot be cancelled, the close request is ignored and the dialog
			// stays.
			if (getTask().getUserCanCancel()) {
				getTask().cancel(true);
				e.getWindow().setVisible(false);
			}
		}
	}

	private static class HiddenComponentVerifier extends InputVerifier {
		final DefaultInputBlocker blocker;

		HiddenComponentVerifier(final DefaultInputBlocker blocker) {
			this.blocker = blocker;
		}

		@Override
		public boolean verify(final JComponent component) {
			try {
				// Returns false while the glass pane is visible, so focus is not allowed to leave
				// it during blocking.
				return !component.isVisible();
			} catch (RuntimeException e) {
				throw e;
			}
		}
	}
}
