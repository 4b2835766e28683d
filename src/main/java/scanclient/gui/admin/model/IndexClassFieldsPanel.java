/*
 * Edits the index fields of one index class in a table. All edits go to working copies, and
 * nothing reaches the class until saveIndexClass. Calls go in this order: init fills the field
 * type choices and notes the hosting dialog, setIndexClass loads copies of the non-deleted fields,
 * checkPanel validates the edits, and saveIndexClass writes them back. Each row pairs a stored
 * field with its copy. While editing, filter field references link copies, and saving maps them
 * back to the fields actually kept.
 */
package scanclient.gui.admin.model;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.Field;
import scanclient.model.index.FieldType;
import scanclient.model.index.IndexClass;

import daltetec.gui.components.PanelEx;

/**
 * The index fields of an index class in their order: name, label, field type, entry settings and,
 * for list fields, the list settings. Changed fields are stored as new copies so that the change
 * of the index class is seen.
 */
public class IndexClassFieldsPanel extends PanelEx {
	/**
	 * Column texts are translated when shown. Their positions are the column numbers the model and
	 * setEditors use.
	 */
	private static final String[] COLUMNS = { "Name", "Label", "Field type", "Required", "Hidden", "Read only", "Multi value", "Tip",
			"Default value", "Letter case", "Sticky", "Double input", "List sort", "Value column", "Description column", "Filter field",
			"Filter column" };
	/** the first column of the list settings */
	private static final int LIST_COLUMNS = 12;

	/** a row: the field as stored (null when new) and its working copy */
	private static class Row {
		/**
		 * Null for a field added in this panel; otherwise the stored field, left untouched until
		 * saving.
		 */
		final Field original;
		final Field field;

		Row(Field original, Field field) {
			this.original = original;
			this.field = field;
		}
	}

	private final List<Row> rows = new ArrayList<>();
	/**
	 * Rows of stored fields the user removed. saveIndexClass appends them as deleted copies.
	 */
	private final List<Row> removed = new ArrayList<>();
	private final FieldsModel model = new FieldsModel();
	private final JTable table = new JTable(model);
	private final JComboBox<FieldType> cmbTypes = new JComboBox<>();
	private final JButton cmdAdd = new JButton();
	private final JButton cmdRemove = new JButton();
	private final JButton cmdUp = new JButton();
	private final JButton cmdDown = new JButton();
	private ObservableJobSetupData allData;
	private EntityDialog parent;

	public IndexClassFieldsPanel() {
		super(new BorderLayout());
		table.setName("tblFields");
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setEditors();
		cmdAdd.addActionListener(e -> addField());
		cmdRemove.addActionListener(e -> removeFields());
		cmdUp.addActionListener(e -> moveField(-1));
		cmdDown.addActionListener(e -> moveField(1));
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pnlButtons.setOpaque(false);
		pnlButtons.add(cmdAdd);
		pnlButtons.add(cmdRemove);
		pnlButtons.add(cmdUp);
		pnlButtons.add(cmdDown);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(pnlButtons, BorderLayout.SOUTH);
		translate();
	}

	@Override
	public void translate() {
		super.translate();
		cmdAdd.setText(AdminTexts.text(this, "Add field"));
		cmdRemove.setText(AdminTexts.text(this, "Remove"));
		cmdUp.setText(AdminTexts.text(this, "Up"));
		cmdDown.setText(AdminTexts.text(this, "Down"));
		// Rebuilding the structure re-reads the translated column names. It also recreates the
		// table columns, which drops their cell editors, so setEditors runs again afterwards.
		model.fireTableStructureChanged();
		setEditors();
	}

	private void setEditors() {
		table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(cmbTypes));
		table.getColumnModel().getColumn(LIST_COLUMNS).setCellEditor(new DefaultCellEditor(new JComboBox<>(Field.SortingType.values())));
		table.getColumnModel().getColumn(15).setCellEditor(new FilterFieldEditor());
	}

	public void init(ObservableJobSetupData allData, EntityDialog parent) {
		this.allData = allData;
		this.parent = parent;
		cmbTypes.removeAllItems();
		if (allData != null) {
			for (FieldType type : allData.fieldTypes) {
				cmbTypes.addItem(type);
			}
		}
	}

	public JTable getTable() {
		return table;
	}

	public void setIndexClass(IndexClass indexClass) {
		rows.clear();
		removed.clear();
		for (Field field : indexClass.getNonDeletedFields()) {
			rows.add(new Row(field, field.backup()));
		}
		// The copies still point at stored fields as their filter. This step re-points each one to
		// the copy of that field, so filters link copies while editing. A filter outside the
		// loaded fields stays as it is.
		for (Row row : rows) {
			row.field.setFilterField(workingCopyOf(row.field.getFilterField()));
		}
		model.fireTableDataChanged();
		boolean editable = parent == null || parent.isAllowModifications();
		table.setEnabled(editable);
		cmdAdd.setEnabled(editable);
		cmdRemove.setEnabled(editable);
		cmdUp.setEnabled(editable);
		cmdDown.setEnabled(editable);
	}

	/** @return the working copy of a stored field (the field itself when it is no stored one) */
	private Field workingCopyOf(Field field) {
		for (Row row : rows) {
			// Matching is by identity. The null check keeps a null filter from matching a new row,
			// whose original is null.
			if (row.original != null && row.original == field) {
				return row.field;
			}
		}
		return field;
	}

	/** Moves the selected field up (-1) or down (1). */
	void moveField(int delta) {
		stopEditing();
		int index = table.getSelectedRow();
		// With no selection, or when the first row would move up or the last row down, nothing
		// happens.
		if (index < 0 || index + delta < 0 || index + delta >= rows.size()) {
			return;
		}
		// Removing first shortens the list, yet reinserting at index + delta still lands
		// correctly. Example: in a, b, c, moving b down removes it to give a, c and inserts it at
		// 2, giving a, c, b.
		rows.add(index + delta, rows.remove(index));
		model.fireTableDataChanged();
		table.setRowSelectionInterval(index + delta, index + delta);
	}

	private void addField() {
		stopEditing();
		Field field = new Field();
		Set<String> names = new HashSet<>();
		for (Row row : rows) {
			names.add(String.valueOf(row.field.getName()).toLowerCase());
		}
		// Numbering starts at the new row count and counts up past names already taken in any
		// letter case. Example: with rows Field3 and Notes, Field3 is taken, so the new field is
		// Field4.
		int n = rows.size() + 1;
		while (names.contains(("field" + n).toLowerCase())) {
			n++;
		}
		field.setName("Field" + n);
		field.setType(cmbTypes.getItemCount() > 0 ? cmbTypes.getItemAt(0) : null);
		rows.add(new Row(null, field));
		model.fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
		table.editCellAt(rows.size() - 1, 0);
	}

	private void removeFields() {
		stopEditing();
		int[] selected = table.getSelectedRows();
		// Removing from the highest selected index down keeps the lower indices valid.
		for (int i = selected.length - 1; i >= 0; i--) {
			Row row = rows.remove(selected[i]);
			// A field added here and removed again leaves no trace. Stored fields are kept so they
			// can be saved as deleted.
			if (row.original != null) {
				removed.add(row);
			}
			// Clears filters that pointed at the removed copy, so no row keeps referring to a
			// field that is gone.
			for (Row other : rows) {
				if (other.field.getFilterField() == row.field) {
					other.field.setFilterField(null);
				}
			}
		}
		model.fireTableDataChanged();
	}

	private void stopEditing() {
		// Commits a value still in a cell editor into the working copy, so validation, saving and
		// row moves see it.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}

	/** @return true if every field has a name and a type and the names differ */
	public boolean checkPanel() {
		stopEditing();
		// Names are compared trimmed and in lower case, so "Name" and " name " clash. Only the
		// first problem is reported.
		Set<String> names = new HashSet<>();
		for (Row row : rows) {
			String name = row.field.getName() == null ? "" : row.field.getName().trim();
			if (name.isEmpty() || row.field.getType() == null) {
				JOptionPane.showMessageDialog(this, AdminTexts.text(this, "Every field needs a name and a field type."));
				return false;
			}
			if (!names.add(name.toLowerCase())) {
				JOptionPane.showMessageDialog(this, AdminTexts.text(this, "The field name ''{0}'' is used twice.", name));
				return false;
			}
		}
		return true;
	}

	/**
	 * @return true if the fields of the index class have names, types and differing names, and the
	 *         list settings of list fields name columns of the list and another field of the class
	 */
	public boolean validateSingleObject(IndexClass indexClass) {
		// Checks the stored non-deleted fields of the class, not the rows of this panel.
		List<Field> fields = indexClass.getNonDeletedFields();
		Set<String> names = new HashSet<>();
		for (Field field : fields) {
			String name = field.getName() == null ? "" : field.getName().trim();
			String error = null;
			if (name.isEmpty() || field.getType() == null) {
				error = AdminTexts.text(this, "Every field needs a name and a field type.");
			}
			else if (!names.add(name.toLowerCase())) {
				error = AdminTexts.text(this, "The field name ''{0}'' is used twice.", name);
			}
			else if (field.isList()) {
				// List column indices must be below the list's column count. The value column must
				// also be 0 or more, the description column may be negative (for example -1), and
				// the filter column is checked only when a filter field is set.
				int columns = field.getType().getListItemsColumnNames().size();
				Field filter = field.getFilterField();
				if (field.getValueColIdx() < 0 || field.getValueColIdx() >= columns || field.getDescrColIdx() >= columns
						|| (filter != null && (field.getFilterColIdx() < 0 || field.getFilterColIdx() >= columns))) {
					error = AdminTexts.text(this, "The list columns of the field ''{0}'' are not columns of its list.", name);
				}
				else if (filter != null && (filter == field || !fields.contains(filter))) {
					error = AdminTexts.text(this, "The filter field of the field ''{0}'' is no other field of the class.", name);
				}
			}
			if (error != null) {
				JOptionPane.showMessageDialog(this, error);
				return false;
			}
		}
		return true;
	}

	/**
	 * Covers every setting the table edits. The type is compared by identity, and the filter field
	 * by its string form, where null gives "null".
	 */
	private static boolean sameSettings(Field a, Field b) {
		return Objects.equals(a.getName(), b.getName()) && a.getType() == b.getType()
				&& Objects.equals(a.getDisplayLabel(), b.getDisplayLabel()) && a.isRequired() == b.isRequired()
				&& a.isHidden() == b.isHidden() && a.isReadOnly() == b.isReadOnly() && a.isMultiValue() == b.isMultiValue()
				&& Objects.equals(a.getDisplayTip(), b.getDisplayTip()) && Objects.equals(a.getDefaultValue(), b.getDefaultValue())
				&& Objects.equals(a.getLetterCase(), b.getLetterCase()) && a.isSticky() == b.isSticky()
				&& Objects.equals(a.isDoubleInput(), b.isDoubleInput()) && a.getListSortType() == b.getListSortType()
				&& a.getValueColIdx() == b.getValueColIdx() && a.getDescrColIdx() == b.getDescrColIdx()
				&& Objects.equals(String.valueOf(a.getFilterField()), String.valueOf(b.getFilterField()))
				&& a.getFilterColIdx() == b.getFilterColIdx();
	}

	/** Puts the fields into the index class: unchanged ones as they were, changed ones as copies. */
	public void saveIndexClass(IndexClass indexClass) {
		stopEditing();
		List<Field> fields = indexClass.getFields();
		// Fields that were already deleted go first in the saved list. The position arithmetic
		// below relies on the rows following right after them.
		List<Field> deletedBefore = new ArrayList<>();
		for (Field field : fields) {
			if (field.isDeleted()) {
				deletedBefore.add(field);
			}
		}
		fields.clear();
		fields.addAll(deletedBefore);
		Map<Field, Field> stored = new IdentityHashMap<>();
		for (Row row : rows) {
			// Requires every row to have a name, as checkPanel ensures.
			row.field.setName(row.field.getName().trim());
			// An unchanged field keeps its stored object, while a changed or new field is saved as
			// its working copy. Both the copy and the original are mapped to whichever object is
			// kept.
			Field field = row.original != null && sameSettings(row.original, row.field) ? row.original : row.field;
			stored.put(row.field, field);
			if (row.original != null) {
				stored.put(row.original, field);
			}
			fields.add(field);
		}
		// A kept original still points at its stored filter field. When that filter was replaced
		// by a copy, the original is replaced by its own copy too. Each replacement can make
		// another kept field stale, so the loop repeats until nothing changes. Example: B filters
		// by A and only A is renamed. A is saved as its copy, so B's original is swapped for B's
		// copy.
		boolean replaced = true;
		while (replaced) {
			replaced = false;
			for (Row row : rows) {
				Field filter = row.original == null ? null : row.original.getFilterField();
				if (stored.get(row.field) == row.original && filter != null && stored.containsKey(filter)
						&& stored.get(filter) != filter) {
					// The row's position in the saved list: after the fields deleted before, in
					// row order.
					fields.set(deletedBefore.size() + rows.indexOf(row), row.field);
					stored.put(row.field, row.field);
					stored.put(row.original, row.field);
					replaced = true;
				}
			}
		}
		// Copies point at copies as their filter. Each such filter is mapped to the object
		// actually saved, which is the original when that field was unchanged.
		for (Row row : rows) {
			if (stored.get(row.field) == row.field && stored.containsKey(row.field.getFilterField())) {
				row.field.setFilterField(stored.get(row.field.getFilterField()));
			}
		}
		for (Row row : removed) {
			// A copy of the removed stored field is marked deleted and appended after the current
			// fields.
			Field gone = row.original.backup();
			gone.setDeleted(true);
			fields.add(gone);
		}
	}

	private class FieldsModel extends AbstractTableModel {
		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column) {
			return AdminTexts.text(IndexClassFieldsPanel.this, COLUMNS[column]);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// Boolean columns show as check boxes, and the three column-index columns show as
			// numbers.
			if ((column >= 3 && column <= 6) || column == 10 || column == 11) {
				return Boolean.class;
			}
			return column == 13 || column == 14 || column == 16 ? Integer.class : Object.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// List settings are editable only for list fields; all other columns always are.
			return column < LIST_COLUMNS || rows.get(row).field.isList();
		}

		@Override
		public Object getValueAt(int row, int column) {
			Field f = rows.get(row).field;
			switch (column) {
				case 0: return f.getName();
				case 1: return f.getDisplayLabel();
				case 2: return f.getType();
				case 3: return f.isRequired();
				case 4: return f.isHidden();
				case 5: return f.isReadOnly();
				case 6: return f.isMultiValue();
				case 7: return f.getDisplayTip();
				case 8: return f.getDefaultValue();
				case 9: return f.getLetterCase();
				case 10: return f.isSticky();
				// A missing double input setting shows as unchecked.
				case 11: return Boolean.TRUE.equals(f.isDoubleInput());
				case 12: return f.getListSortType();
				case 13: return f.getValueColIdx();
				case 14: return f.getDescrColIdx();
				case 15: return f.getFilterField();
				default: return f.getFilterColIdx();
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			Field f = rows.get(row).field;
			switch (column) {
				case 0: f.setName(value == null ? "" : value.toString()); break;
				case 1: f.setDisplayLabel(value == null ? null : value.toString()); break;
				case 2: f.setType((FieldType) value); break;
				case 3: f.setRequired(Boolean.TRUE.equals(value)); break;
				case 4: f.setHidden(Boolean.TRUE.equals(value)); break;
				case 5: f.setReadOnly(Boolean.TRUE.equals(value)); break;
				case 6: f.setMultiValue(Boolean.TRUE.equals(value)); break;
				case 7: f.setDisplayTip(emptyToNull(value)); break;
				case 8: f.setDefaultValue(emptyToNull(value)); break;
				case 9: f.setLetterCase(emptyToNull(value)); break;
				case 10: f.setSticky(Boolean.TRUE.equals(value)); break;
				case 11: f.setDoubleInput(Boolean.TRUE.equals(value)); break;
				case 12: f.setListSortType((Field.SortingType) value); break;
				// A cleared cell gives value column 0, and description or filter column -1.
				case 13: f.setValueColIdx(value == null ? 0 : (Integer) value); break;
				case 14: f.setDescrColIdx(value == null ? -1 : (Integer) value); break;
				case 15: f.setFilterField((Field) value); break;
				default: f.setFilterColIdx(value == null ? -1 : (Integer) value); break;
			}
			fireTableRowsUpdated(row, row);
		}
	}

	private static String emptyToNull(Object value) {
		return value == null || value.toString().isEmpty() ? null : value.toString();
	}

	/** chooses the filter field of a list field among the other fields (or none) */
	private class FilterFieldEditor extends DefaultCellEditor {
		FilterFieldEditor() {
			super(new JComboBox<Field>());
		}

		@SuppressWarnings("unchecked")
		@Override
		public Component getTableCellEditorComponent(JTable tbl, Object value, boolean isSelected, int row, int column) {
			// The choices are rebuilt each time editing starts: none (null) plus the copies of all
			// other rows, so a field cannot be chosen as its own filter.
			JComboBox<Field> cbo = (JComboBox<Field>) getComponent();
			cbo.removeAllItems();
			cbo.addItem(null);
			for (Row other : rows) {
				if (other != rows.get(row)) {
					cbo.addItem(other.field);
				}
			}
			return super.getTableCellEditorComponent(tbl, value, isSelected, row, column);
		}
	}
}
