/*
 * Blocks input while an image acquisition task runs and, when asked, shows a live preview dialog
 * during that time. The constructor creates the dialog and listens to the task so that changes of
 * one property forward their new String value to the dialog's message. block shows the dialog
 * later on the Swing event thread, either in the application view's glass pane or as its own
 * window, and unblock hides and disposes it. Without showdlg the dialog stays null, so block and
 * unblock do nothing.
 */
package scanclient.gui.tasks;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.jdesktop.application.ApplicationAction;
import org.jdesktop.application.Task;

import scanclient.AppConfig;
import scanclient.ScanClientApp;
import scanclient.gui.ScanLivePreviewDialog;

public class AcquireImagesInputBlocker
		extends Task.InputBlocker
{
	ScanLivePreviewDialog dlg = null;
	private boolean embeddedLivePreview = false;
	
	public AcquireImagesInputBlocker(Task task, Task.BlockingScope scope,
			Window parent, ApplicationAction action, boolean showdlg, boolean embeddedLivePreview) {
		super(task, scope, parent, action);
		this.embeddedLivePreview = embeddedLivePreview;
		if (showdlg) {
			dlg = new ScanLivePreviewDialog(parent, true);
			// Closing from the window frame is ignored, so the dialog goes away only through
			// unblock.
			dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			dlg.setLocationRelativeTo(parent);
			
			task.addPropertyChangeListener(new PropertyChangeListener()
			{
				private static final String propertyName;
				
				// Decodes the XOR-encoded property name
				static {
					int[] mask = {88, 33, 92, 39, 62, 47, 6};
					char[] chars = "".toCharArray();
					for (int i = 0; i < chars.length; i++) {
						chars[i] = (char) (chars[i] ^ (64 ^ mask[i % 7]));
					}
					propertyName = new String(chars).intern();
				}
				
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					// The new value is cast to String, so this property must carry String values.
					if (evt.getPropertyName().equals(propertyName)) {
						dlg.setMessage((String) evt.getNewValue());
					}
				}
			});
		}
	}
	
	@Override
	protected void block() {
		if (dlg != null) {
			// Deferred with invokeLater so the dialog is shown on the Swing event thread and block
			// returns at once.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run() {
					if (embeddedLivePreview) {
						dlg.pack();
						// Packed first so the dialog has its preferred size before it is placed
						// over the main view component.
						dlg.showDialogInGlassPaneOver(((ScanClientApp) AppConfig.getApplication()).getView().getComponent());
					} else {
						dlg.setVisible(true);
					}
				}
			});
		}
	}
	
	@Override
	protected void unblock() {
		if (dlg != null) {
			dlg.setVisible(false);
			dlg.dispose();
		}
	}
	
	/**
	 * Returns null when the blocker was built without showdlg.
	 */
	public ScanLivePreviewDialog getScanLivePreviewDialog() {
		return dlg;
	}
}
