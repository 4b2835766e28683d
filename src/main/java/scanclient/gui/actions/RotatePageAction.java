/*
 * Rotates the selected pages by a fixed angle through rotatePages, after narrowing the selection
 * to pages. The angle also names the action and builds its i18n key: 90 gives Rotate right, 270
 * gives Rotate left, and other angles such as 180 give "Rotate 180°" with the key
 * RotatePageAction.name.180.
 */
package scanclient.gui.actions;

import java.awt.event.ActionEvent;

import scanclient.gui.IBatchActions;
import scanclient.gui.model.AccessRights;
import scanclient.model.Page;
import scanclient.model.WNode;

/**
 * Rotates the selected pages clockwise by the given angle (90, 180 or 270 degrees).
 */
public class RotatePageAction extends ImageManipulationAction {
	private final int angle;

	public RotatePageAction(int angle, ContextProvider contextProvider, IBatchActions batchActionsImplementor) {
		super(contextProvider, batchActionsImplementor);
		this.angle = angle;
		setInternationalizedName(angle == 90 ? "Rotate right" : angle == 270 ? "Rotate left" : "Rotate " + angle + "\u00b0");
	}

	@Override
	protected String getI18NKey() {
		return "RotatePageAction.name." + angle;
	}

	@Override
	public boolean isAvailable() {
		return AccessRights.getInstance().hasPermission(AccessRights.Permission.ROTATE_IMAGE);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		batchActionsImplementor.rotatePages(WNode.getNodesListOfClass(getSelection(), Page.class), angle);
	}
}
