// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.ExComboBoxCellEditor (no registry serves it).
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.jidesoft.combobox.ExComboBox;

/** A table cell editor editing the value with the ExComboBox of createExComboBox(). */
public class ExComboBoxCellEditor extends AbstractCellEditor implements TableCellEditor {
	private ExComboBox comboBox;
	private boolean settingValue;

	/** @return the combo box that edits the cells */
	public ExComboBox createExComboBox() {
		return new ExComboBox();
	}

	public ExComboBox getComboBox() {
		if (comboBox == null) {
			comboBox = createExComboBox();
			comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
			comboBox.addActionListener(e -> {
				if (!settingValue) {
					stopCellEditing();
				}
			});
		}
		return comboBox;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		ExComboBox cb = getComboBox();
		settingValue = true;
		try {
			cb.setSelectedItem(value);
		} finally {
			settingValue = false;
		}
		return cb;
	}

	@Override
	public Object getCellEditorValue() {
		return getComboBox().getSelectedItem();
	}
}
