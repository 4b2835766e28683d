// Part of the stand-ins for the commercial JIDE Grids classes (no registry serves them): the row map shared by the
// stand-in SortableTableModel and the display model of the stand-in QuickTableFilterField.
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/** Shows rows of an actual table model through a row map, computed again when the actual model changes. */
public abstract class RowMappingTableModel extends AbstractTableModel implements RowTableModelWrapper, TableModelListener {
	TableModel model;
	int[] rows = new int[0];

	/** @return the rows of the actual model to show, in the order shown */
	abstract int[] mapRows();

	/** @return whether the rows are shown as the actual model has them, so its row events hold as they are */
	abstract boolean showsActualOrder();

	void remap() {
		rows = mapRows();
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		remap();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			fireTableStructureChanged();
		} else if (showsActualOrder() && e.getLastRow() != Integer.MAX_VALUE) {
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
		} else {
			fireTableDataChanged();
		}
	}

	@Override
	public TableModel getActualModel() {
		return model;
	}

	@Override
	public int getActualRowAt(int row) {
		return row >= 0 && row < rows.length ? rows[row] : -1;
	}

	@Override
	public int getVisualRowAt(int actualRow) {
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] == actualRow) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getRowCount() {
		return rows.length;
	}

	@Override
	public int getColumnCount() {
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(getActualRowAt(row), column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		return model.getValueAt(getActualRowAt(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, getActualRowAt(row), column);
	}
}
