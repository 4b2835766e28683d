package scanclient.gui.tasks;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.jdesktop.application.ApplicationAction;
import org.jdesktop.application.Task;

/**
 * Blocks the input while a task runs: a component or action is disabled; a
 * window gets a glass pane with a wait cursor that takes all mouse and key
 * events and keeps the focus while it is shown.
 */
public class DefaultInputBlocker extends Task.InputBlocker {

	private Component glassPane;
	private Component oldGlassPane;
	private Component oldFocusOwner;

	public DefaultInputBlocker(Task task, Task.BlockingScope scope, Object target, ApplicationAction action) {
		super(task, scope, target, action);
	}

	private RootPaneContainer getRootPaneContainer() {
		Object target = getTarget();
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
			RootPaneContainer rpc = getRootPaneContainer();
			if (rpc == null) {
				break;
			}
			JPanel gp = new JPanel();
			gp.setOpaque(false);
			gp.addMouseListener(new MouseAdapter() {
			});
			gp.addMouseMotionListener(new MouseAdapter() {
			});
			gp.addKeyListener(new KeyAdapter() {
			});
			gp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			gp.setInputVerifier(new DefaultInputBlocker$5(this));
			gp.setFocusable(true);
			oldFocusOwner = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			oldGlassPane = rpc.getGlassPane();
			glassPane = gp;
			rpc.setGlassPane(gp);
			gp.setVisible(true);
			gp.requestFocusInWindow();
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
			RootPaneContainer rpc = getRootPaneContainer();
			if (rpc == null || glassPane == null) {
				break;
			}
			glassPane.setVisible(false);
			rpc.setGlassPane(oldGlassPane);
			glassPane = null;
			if (oldFocusOwner instanceof JComponent) {
				((JComponent) oldFocusOwner).requestFocusInWindow();
			}
			break;
		}
	}
}
