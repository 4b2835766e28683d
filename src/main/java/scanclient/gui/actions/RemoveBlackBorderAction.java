/*
 * The crop flag is fixed at construction and chooses crop or fill for the name, the i18n key, the
 * required permission and the removeBlackBorder call, so each instance performs only one of the
 * two. Only the pages in the selection, as given by WNode.getNodesListOfClass, are passed on.
 */
package scanclient.gui.actions;

import java.awt.event.ActionEvent;

import scanclient.gui.IBatchActions;
import scanclient.gui.model.AccessRights;
import scanclient.model.Page;
import scanclient.model.WNode;

/**
 * Removes the black border of the selected pages, either filling it with white or cropping it.
 */
public class RemoveBlackBorderAction extends ImageManipulationAction {
	private final boolean crop;

	public RemoveBlackBorderAction(ContextProvider contextProvider, IBatchActions batchActionsImplementor, boolean crop) {
		super(contextProvider, batchActionsImplementor);
		this.crop = crop;
		setInternationalizedName(crop ? "Crop black border" : "Fill black border");
	}

	@Override
	protected String getI18NKey() {
		return crop ? "RemoveBlackBorderAction.crop" : "RemoveBlackBorderAction.fill";
	}

	@Override
	public boolean isAvailable() {
		return AccessRights.getInstance().hasPermission(crop ? AccessRights.Permission.CROP_BLACK_BORDER
				: AccessRights.Permission.FILL_BLACK_BORDER);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		batchActionsImplementor.removeBlackBorder(WNode.getNodesListOfClass(getSelection(), Page.class), crop);
	}
}
