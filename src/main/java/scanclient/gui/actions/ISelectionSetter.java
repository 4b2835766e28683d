/*
 * Lets an action change a view's selection; FindNodesAction receives the one given to
 * ContextActionManager.init.
 */
package scanclient.gui.actions;

import java.util.List;

import daltetec.gui.SelectionDisplayOption;
import scanclient.model.WNode;

/**
 * Sets the node selection of a view (used by the find nodes dialog to show its results).
 */
public interface ISelectionSetter {
	void clearSelection();

	void setSelection(List<? extends WNode> nodes, SelectionDisplayOption displayOption);
}
