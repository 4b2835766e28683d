/*
 * Receives the paths selected in an entity usage tree so that the matching setup entities can be
 * shown.
 */
package scanclient.gui.admin.model;

import javax.swing.tree.TreePath;

/**
 * Told to show the setup entities on the given paths of an entity usage tree.
 */
public interface GlobalEntitySelectionCallback {
	void selectEntities(TreePath[] allSelectedPaths);
}
