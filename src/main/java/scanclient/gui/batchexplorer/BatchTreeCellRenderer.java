/*
 * Renders batch tree nodes with a title made of the node's level name and its name. The default
 * icon is replaced by the review-state icon when ReviewGUIUtils supplies one.
 */
package scanclient.gui.batchexplorer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import scanclient.gui.review.ReviewGUIUtils;
import scanclient.model.WNode;

/**
 * Shows a node of the batch tree by its level name and name, with the icon of
 * its review state.
 */
public class BatchTreeCellRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		JLabel l = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof WNode) {
			WNode node = (WNode) value;
			l.setText(titleOf(node));
			Icon status = ReviewGUIUtils.getBEPReviewStatusIconForNode(node);
			if (status != null) {
				l.setIcon(status);
			}
		}
		return l;
	}

	/** The title of a node shown to the user: its level name and its name. */
	public static String titleOf(WNode node) {
		if (node == null) {
			return "";
		}
		WNode.ILevelNameCB cb = WNode.getLevelNameCB();
		// Without a level-name callback the simple class name is used, so a node of a class named
		// Page with the name "3" shows as "Page 3"; a null name leaves the level and a trailing
		// space.
		String level = cb == null ? node.getClass().getSimpleName() : cb.getNodeName(node.getClass());
		return String.format("%s %s", level, node.getName() == null ? "" : node.getName());
	}
}
