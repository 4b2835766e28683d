// Stand-in for the commercial JIDE Grids class com.jidesoft.combobox.TreeExComboBox (no registry serves it).
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** A combo box whose popup is a tree; a click on a valid node selects its TreePath. */
public class TreeExComboBox extends ExComboBox {
	private final TreeNode root;
	private boolean rootVisible = true;

	public TreeExComboBox(TreeNode root) {
		this.root = root;
	}

	@Override
	protected boolean isPopupPanelUsed() {
		return true;
	}

	/** @return whether the node of the path may be selected */
	protected boolean isValidSelection(TreePath path) {
		return path != null;
	}

	/** @return the renderer of the tree nodes; null keeps the tree's own */
	public TreeCellRenderer getCellRenderer() {
		return null;
	}

	/** Lets a subclass set up the tree of the popup. */
	protected void setupTree(JTree tree) {
	}

	public void setRootVisible(boolean rootVisible) {
		this.rootVisible = rootVisible;
	}

	@Override
	public PopupPanel createPopupComponent() {
		final PopupPanel panel = new PopupPanel(new BorderLayout());
		final JTree tree = new JTree(root);
		tree.setRootVisible(rootVisible);
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
		setupTree(tree);
		TreeCellRenderer renderer = getCellRenderer();
		if (renderer != null) {
			tree.setCellRenderer(renderer);
		}
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path != null && isValidSelection(path)) {
					panel.setSelectedObject(path);
				}
			}
		});
		JScrollPane sp = new JScrollPane(tree);
		sp.setPreferredSize(new Dimension(Math.max(getWidth(), 200), 250));
		panel.add(sp, BorderLayout.CENTER);
		return panel;
	}
}
