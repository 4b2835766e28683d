/*
 * Runs a piece of work on a new thread while the caller waits. When called on the event dispatch
 * thread with a display, it shows a modal progress dialog after a delay. Every displayEDT variant
 * goes through run, which starts the worker, arms a one-shot timer that shows the dialog, and
 * blocks in a secondary event loop until the worker ends; the worker's end schedules the timer
 * stop and the dialog disposal on the event thread. Off the event thread, or when headless, no
 * dialog is made: the caller just joins and the work gets a null dialog. Whatever the work throws
 * is rethrown to the caller.
 */
package daltetec.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import scanclient.util.AbortableOperation;

/**
 * Modal "please wait" dialog: runs work in a background thread while the dialog blocks the
 * window, and closes when the work is done. The dialog only shows when the work takes longer
 * than the given delay.
 */
public class WaitDialog extends JDialog {

	/** Default delay before the dialog shows, in milliseconds. */
	public static final int DEFAULT_DELAY = 300;

	/** Work run while the dialog is up. */
	public interface Runnable {
		void run(WaitDialog dialog);
	}

	/** Work that can be stopped with the dialog's cancel button. */
	public interface RunnableAbortable {
		void run(WaitDialog dialog, AbortableOperation operation);
	}

	private final JLabel lblMessage = new JLabel();

	private WaitDialog(Window owner, String message, String title, final AbortableOperation op) {
		// Application-modal, so the other windows take no input while the work runs.
		super(owner, ModalityType.APPLICATION_MODAL);
		// The window's close button does nothing; the dialog closes only when the work ends.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		if (title != null)
			setTitle(title);
		JPanel p = new JPanel(new BorderLayout(10, 10));
		p.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		lblMessage.setText(message);
		p.add(lblMessage, BorderLayout.NORTH);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		p.add(bar, BorderLayout.CENTER);
		if (op != null) {
			// The button text comes from the look and feel's cancel text.
			final JButton cancel = new JButton(javax.swing.UIManager.getString("OptionPane.cancelButtonText"));
			cancel.addActionListener((ActionEvent e) -> {
				op.abort();
				// The work sees the request only through the AbortableOperation it was given;
				// disabling the button prevents repeated presses.
				cancel.setEnabled(false);
			});
			p.add(cancel, BorderLayout.SOUTH);
		}
		setContentPane(p);
		pack();
		setLocationRelativeTo(owner);
	}

	/** Changes the message shown (may be called from the working thread). */
	public void setMessage(final String message) {
		// Queued on the event thread, so the worker may call it; pack resizes the dialog to fit
		// the new text.
		SwingUtilities.invokeLater(() -> {
			lblMessage.setText(message);
			pack();
		});
	}

	public static void displayEDT(Runnable r, Component parent, String message) throws Exception {
		displayEDT(r, parent, message, null, DEFAULT_DELAY);
	}

	/** With showAtOnce the dialog shows without delay. */
	public static void displayEDT(Runnable r, Component parent, String message, String title, boolean showAtOnce)
			throws Exception {
		displayEDT(r, parent, message, title, showAtOnce ? 0 : DEFAULT_DELAY);
	}

	public static void displayEDT(final Runnable r, Component parent, String message, String title, int delayMillis)
			throws Exception {
		// Adapts the one-argument work to the inner Runnable type, this class's own interface and
		// not java.lang.Runnable.
		run(parent, message, title, delayMillis, null, (dlg) -> r.run(dlg));
	}

	public static void displayEDT(final RunnableAbortable r, Component parent, String message, String title,
			boolean showAtOnce) throws Exception {
		// A new operation for each call ties the cancel button to this run's work only.
		final AbortableOperation op = new AbortableOperation();
		run(parent, message, title, showAtOnce ? 0 : DEFAULT_DELAY, op, (dlg) -> r.run(dlg, op));
	}

	/**
	 * Runs the work in a new thread and waits for it: on the event thread with the modal dialog
	 * (which keeps the GUI painting), elsewhere by joining. Exceptions of the work are rethrown.
	 */
	private static void run(Component parent, String message, String title, int delayMillis, AbortableOperation op,
			final Runnable work) throws Exception {
		// The owner is the parent itself if it is a window, otherwise its window ancestor, or null
		// when there is no parent.
		final Window owner = parent == null ? null
				: parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		// Only a wait on the event thread with a display needs the modal dialog to keep the GUI
		// painting.
		final boolean gui = SwingUtilities.isEventDispatchThread() && !GraphicsEnvironment.isHeadless();
		final WaitDialog dlg = gui ? new WaitDialog(owner, message, title, op) : null;
		final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
		// A negative delay counts as 0; the timer fires on the event thread, and setVisible(true)
		// on the modal dialog runs its own nested event loop until the dialog is disposed.
		final Timer timer = gui ? new Timer(Math.max(0, delayMillis), (e) -> dlg.setVisible(true)) : null;
		Thread t = new Thread(() -> {
			try {
				work.run(dlg);
			} catch (Throwable e) {
				error.set(e);
			} finally {
				// Both steps run on the event thread after the work has finished or failed;
				// stopping the timer cancels a pending show when the work is shorter than the
				// delay.
				if (gui)
					SwingUtilities.invokeLater(() -> {
						timer.stop();
						dlg.dispose();
					});
			}
		}, "WaitDialog");
		t.start();
		if (gui) {
			timer.setRepeats(false);
			timer.start();
			// a secondary loop keeps events flowing until the work has ended
			java.awt.SecondaryLoop loop = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			// A helper thread waits for the worker and then exits the secondary loop, which may be
			// exited from any thread.
			Thread waiter = new Thread(() -> {
				try {
					t.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				loop.exit();
			}, "WaitDialog-wait");
			waiter.start();
			// Returns only after the waiter calls exit, so on the event thread this method also
			// ends after the work.
			loop.enter();
		} else
			t.join();
		// Checked and runtime exceptions are rethrown as Exception and errors as Error; with no
		// failure the method returns normally.
		Throwable e = error.get();
		if (e instanceof Exception)
			throw (Exception) e;
		if (e instanceof Error)
			throw (Error) e;
	}
}
