/*
 * Form for one get-nodes menu item definition: a name field and a combo box of task filters.
 * initData fills the combo, setDefinition loads a definition into the fields, check validates them
 * and saveDefinition writes them back. setDefinition must come after initData, because a filter
 * that is not in the combo cannot be selected and the combo keeps its previous choice.
 */
package scanclient.gui.admin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import scanclient.gui.admin.model.AdminTexts;
import scanclient.model.auth.Group;

import daltetec.custom.CustomGetNodesDefinition;
import daltetec.filter.BatchInfoFilter;
import daltetec.gui.components.PanelEx;

/**
 * A custom "get next" menu item: its name and the task filter choosing the batches.
 */
public class BatchMenuItemPanel extends PanelEx {
	private final JTextField txtName = new JTextField(25);
	private final JComboBox<BatchInfoFilter> cmbFilter = new JComboBox<>();
	private final JLabel lblName = new JLabel();
	private final JLabel lblFilter = new JLabel();

	public BatchMenuItemPanel() {
		super(new GridBagLayout());
		txtName.setName("txtName");
		cmbFilter.setName("cmbFilter");
		// One constraints object is reused for both rows, so fill and weightx are reset before
		// each label; only the inputs in column 1 stretch.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.anchor = GridBagConstraints.WEST;
		add(lblName, c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		add(txtName, c);
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		add(lblFilter, c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(cmbFilter, c);
		translate();
	}

	@Override
	public void translate() {
		super.translate();
		lblName.setText(AdminTexts.text(this, "Menu item:"));
		lblFilter.setText(AdminTexts.text(this, "Task filter:"));
	}

	/**
	 * @param groups the user groups (the menu is the same for all of them)
	 * @param filters the task filters a menu item can use
	 */
	public void initData(List<Group> groups, List<BatchInfoFilter> filters) {
		// Clearing first keeps repeated calls from adding the filters twice.
		cmbFilter.removeAllItems();
		for (BatchInfoFilter filter : filters) {
			cmbFilter.addItem(filter);
		}
	}

	public void setDefinition(CustomGetNodesDefinition definition) {
		txtName.setText(definition.getName());
		cmbFilter.setSelectedItem(definition.getBatchInfoFilter());
	}

	/** @return true if a name and a filter are given */
	public boolean check() {
		// A name made only of blanks counts as empty; focus goes back to the field so the user can
		// type at once.
		if (txtName.getText().trim().isEmpty()) {
			JOptionPane.showMessageDialog(this, AdminTexts.text(this, "Please enter the name of the menu item."));
			txtName.requestFocus();
			return false;
		}
		if (cmbFilter.getSelectedItem() == null) {
			JOptionPane.showMessageDialog(this, AdminTexts.text(this, "Please choose a task filter."));
			return false;
		}
		return true;
	}

	public void saveDefinition(CustomGetNodesDefinition definition) {
		// The name is saved trimmed, so "  Inbox " is stored as "Inbox".
		definition.setName(txtName.getText().trim());
		definition.setBatchInfoFilter((BatchInfoFilter) cmbFilter.getSelectedItem());
	}
}
