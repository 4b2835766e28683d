// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.TreeComboBoxCellEditor (no registry serves it).
package com.jidesoft.grid;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.TreeExComboBox;

/** A table cell editor choosing a node of a tree; the cell gets the text of the chosen node. */
public class TreeComboBoxCellEditor extends ExComboBoxCellEditor {
	private final TreeNode root;
	private final boolean rootVisible;

	public TreeComboBoxCellEditor(TreeNode root, boolean rootVisible) {
		this.root = root;
		this.rootVisible = rootVisible;
	}

	/** @return the combo box, built for the given tree of the nodes */
	protected TreeExComboBox getTreeExComboBox(JTree tree) {
		return new TreeExComboBox((TreeNode) tree.getModel().getRoot());
	}

	@Override
	public ExComboBox createExComboBox() {
		TreeExComboBox cb = getTreeExComboBox(new JTree(root));
		cb.setRootVisible(rootVisible);
		return cb;
	}

	@Override
	public Object getCellEditorValue() {
		return getComboBox().convertElementToString(getComboBox().getSelectedItem());
	}
}
