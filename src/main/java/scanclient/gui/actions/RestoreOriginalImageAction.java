/*
 * Passes Integer.MAX_VALUE as the number of steps back, so restoreImage goes as far back as a
 * page's history reaches, to the scanned image. The selection is first narrowed to pages by
 * WNode.getNodesListOfClass, and the action is offered to every user who is not read-only.
 */
package scanclient.gui.actions;

import java.awt.event.ActionEvent;

import scanclient.gui.IBatchActions;
import scanclient.gui.model.AccessRights;
import scanclient.model.Page;
import scanclient.model.WNode;

/**
 * Restores the original (scanned) image of the selected page
 * (steps of the page's image history: positive go back, negative go forward again).
 */
public class RestoreOriginalImageAction extends ImageManipulationAction {

	public RestoreOriginalImageAction(ContextProvider contextProvider, IBatchActions batchActionsImplementor) {
		super(contextProvider, batchActionsImplementor);
		setInternationalizedName("Restore the original image");
	}

	@Override
	protected String getI18NKey() {
		return "RestoreOriginalImageAction.name";
	}

	@Override
	public boolean isAvailable() {
		return !AccessRights.getInstance().isReadOnly();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		batchActionsImplementor.restoreImage(WNode.getNodesListOfClass(getSelection(), Page.class), Integer.MAX_VALUE, false);
	}
}
