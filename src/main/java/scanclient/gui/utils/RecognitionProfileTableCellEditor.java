/*
 * Edits table cells that hold recognition profiles, using a shared combo box. When editing starts,
 * the cell value is selected in the box by UUID; non-profile values start with no selection. The
 * editor value is whatever profile the box then holds, or null when none.
 */
package scanclient.gui.utils;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

import scanclient.model.index.RecognitionProfile;

/**
 * Table cell editor choosing a recognition profile with the combo box.
 */
public class RecognitionProfileTableCellEditor extends DefaultCellEditor {
	private final RecognitionProfileComboBox combo;

	public RecognitionProfileTableCellEditor(RecognitionProfileComboBox combo) {
		super(combo);
		this.combo = combo;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		combo.setRecognitionProfile(value instanceof RecognitionProfile ? (RecognitionProfile) value : null);
		return combo;
	}

	@Override
	public Object getCellEditorValue() {
		return combo.getRecognitionProfile();
	}
}
