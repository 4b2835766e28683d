/*
 * Base for scan actions. The action is available only with the NEW_PAGE permission and while the
 * view is in scanning mode. When triggered, it runs the task from createScanTask on the
 * application's task service, and does nothing if that task is null.
 */
package scanclient.gui.actions;

import java.awt.event.ActionEvent;

import org.jdesktop.application.Task;

import scanclient.ScanClientView;
import scanclient.gui.model.AccessRights;

public abstract class BaseScanAction extends AbstractContextAction {
	protected ScanClientView view;

	public BaseScanAction(ContextProvider contextProvider, ScanClientView view) {
		super(contextProvider);
		this.view = view;
	}

	public abstract Task createScanTask();

	@Override
	public boolean isAvailable() {
		if (!AccessRights.getInstance().isAllowed(AccessRights.Permission2.NEW_PAGE)) {
			return false;
		}
		if (!isScanningMode()) {
			return false;
		}
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Task task = createScanTask();
		if(task==null) return;
		view.getApplication().getContext().getTaskService().execute(task);
	}

	/**
	 * Subclasses can override this to use a rule other than the view's scanning flag.
	 */
	protected boolean isScanningMode() {
		return this.view.isScanningMode();
	}

}
