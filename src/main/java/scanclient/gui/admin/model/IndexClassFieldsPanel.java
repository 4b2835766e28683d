package scanclient.gui.admin.model;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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
 * The index fields of an index class: name, label, field type and entry settings. Changed fields
 * are stored as new copies so that the change of the index class is seen.
 */
public class IndexClassFieldsPanel extends PanelEx {
	private static final String[] COLUMNS = { "Name", "Label", "Field type", "Required", "Hidden", "Read only", "Multi value" };

	/** a row: the field as stored (null when new) and its working copy */
	private static class Row {
		final Field original;
		final Field field;

		Row(Field original, Field field) {
			this.original = original;
			this.field = field;
		}
	}

	private final List<Row> rows = new ArrayList<>();
	private final List<Row> removed = new ArrayList<>();
	private final FieldsModel model = new FieldsModel();
	private final JTable table = new JTable(model);
	private final JComboBox<FieldType> cmbTypes = new JComboBox<>();
	private final JButton cmdAdd = new JButton();
	private final JButton cmdRemove = new JButton();
	private ObservableJobSetupData allData;
	private EntityDialog parent;

	public IndexClassFieldsPanel() {
		super(new BorderLayout());
		table.setName("tblFields");
		table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(cmbTypes));
		cmdAdd.addActionListener(e -> addField());
		cmdRemove.addActionListener(e -> removeFields());
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pnlButtons.setOpaque(false);
		pnlButtons.add(cmdAdd);
		pnlButtons.add(cmdRemove);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(pnlButtons, BorderLayout.SOUTH);
		translate();
	}

	@Override
	public void translate() {
		super.translate();
		cmdAdd.setText(AdminTexts.text(this, "Add field"));
		cmdRemove.setText(AdminTexts.text(this, "Remove"));
		model.fireTableStructureChanged();
		table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(cmbTypes));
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
			rows.add(new Row(field, (Field) field.backup()));
		}
		model.fireTableDataChanged();
		boolean editable = parent == null || parent.isAllowModifications();
		table.setEnabled(editable);
		cmdAdd.setEnabled(editable);
		cmdRemove.setEnabled(editable);
	}

	private void addField() {
		stopEditing();
		Field field = new Field();
		Set<String> names = new HashSet<>();
		for (Row row : rows) {
			names.add(String.valueOf(row.field.getName()).toLowerCase());
		}
		int n = rows.size() + 1;
		while (names.contains(("field" + n).toLowerCase())) {
			n++;
		}
		field.setName("Field" + n);
		field.setType((FieldType) (cmbTypes.getItemCount() > 0 ? cmbTypes.getItemAt(0) : null));
		rows.add(new Row(null, field));
		model.fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
		table.editCellAt(rows.size() - 1, 0);
	}

	private void removeFields() {
		stopEditing();
		int[] selected = table.getSelectedRows();
		for (int i = selected.length - 1; i >= 0; i--) {
			Row row = rows.remove(selected[i]);
			if (row.original != null) {
				removed.add(row);
			}
		}
		model.fireTableDataChanged();
	}

	private void stopEditing() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}

	/** @return true if every field has a name and a type and the names differ */
	public boolean checkPanel() {
		stopEditing();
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

	public boolean validateSingleObject(IndexClass indexClass) {
		return true;
	}

	private static boolean sameSettings(Field a, Field b) {
		return Objects.equals(a.getName(), b.getName()) && a.getType() == b.getType()
				&& Objects.equals(a.getDisplayLabel(), b.getDisplayLabel()) && a.isRequired() == b.isRequired()
				&& a.isHidden() == b.isHidden() && a.isReadOnly() == b.isReadOnly() && a.isMultiValue() == b.isMultiValue();
	}

	/** Puts the fields into the index class: unchanged ones as they were, changed ones as copies. */
	public void saveIndexClass(IndexClass indexClass) {
		stopEditing();
		List<Field> fields = indexClass.getFields();
		List<Field> deletedBefore = new ArrayList<>();
		for (Field field : fields) {
			if (field.isDeleted()) {
				deletedBefore.add(field);
			}
		}
		fields.clear();
		fields.addAll(deletedBefore);
		for (Row row : rows) {
			row.field.setName(row.field.getName().trim());
			fields.add(row.original != null && sameSettings(row.original, row.field) ? row.original : row.field);
		}
		for (Row row : removed) {
			Field gone = (Field) row.original.backup();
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
			return column >= 3 ? Boolean.class : Object.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return true;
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
				default: return f.isMultiValue();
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
				default: f.setMultiValue(Boolean.TRUE.equals(value)); break;
			}
			fireTableRowsUpdated(row, row);
		}
	}
}
