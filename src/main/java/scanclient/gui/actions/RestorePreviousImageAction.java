/*
 * Passes one step back to restoreImage, undoing the last image change of each selected page. The
 * selection is first narrowed to pages by WNode.getNodesListOfClass, and the action is offered to
 * every user who is not read-only; RedoLastImageAction reverses the step.
 */
package scanclient.gui.actions;

import java.awt.event.ActionEvent;

import scanclient.gui.IBatchActions;
import scanclient.gui.model.AccessRights;
import scanclient.model.Page;
import scanclient.model.WNode;

/**
 * Restores the image of the selected page as it was before its last change
 * (steps of the page's image history: positive go back, negative go forward again).
 */
public class RestorePreviousImageAction extends ImageManipulationAction {

	public RestorePreviousImageAction(ContextProvider contextProvider, IBatchActions batchActionsImplementor) {
		super(contextProvider, batchActionsImplementor);
		setInternationalizedName("Undo the last image change");
	}

	@Override
	protected String getI18NKey() {
		return "RestorePreviousImageAction.name";
	}

	@Override
	public boolean isAvailable() {
		return !AccessRights.getInstance().isReadOnly();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		batchActionsImplementor.restoreImage(WNode.getNodesListOfClass(getSelection(), Page.class), 1, false);
	}
}
