// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.QuickTableFilterField (no registry serves it).
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/** A quick filter field over a table model; the display model holds the rows with a cell that matches. */
public class QuickTableFilterField extends AbstractQuickFilterField {
	private final FilterableTableModel displayModel = new FilterableTableModel();

	public QuickTableFilterField() {
	}

	public QuickTableFilterField(TableModel model) {
		setTableModel(model);
	}

	public void setTableModel(TableModel model) {
		displayModel.setActualModel(model);
	}

	public TableModel getTableModel() {
		return displayModel.model;
	}

	/** @return the filtered model to show in the table */
	public TableModel getDisplayTableModel() {
		return displayModel;
	}

	@Override
	protected void applyFilter() {
		displayModel.refilter();
	}

	@Override
	protected int getDisplayCount() {
		return displayModel.getRowCount();
	}

	private class FilterableTableModel extends AbstractTableModel implements RowTableModelWrapper, TableModelListener {
		TableModel model = new DefaultTableModel();
		int[] rows = new int[0];

		void setActualModel(TableModel m) {
			model.removeTableModelListener(this);
			model = m != null ? m : new DefaultTableModel();
			model.addTableModelListener(this);
			compute();
			fireTableStructureChanged();
		}

		void refilter() {
			compute();
			fireTableDataChanged();
		}

		private void compute() {
			List<Integer> list = new ArrayList<>();
			for (int r = 0; r < model.getRowCount(); r++) {
				for (int c = 0; c < model.getColumnCount(); c++) {
					if (matches(model.getValueAt(r, c))) {
						list.add(r);
						break;
					}
				}
			}
			rows = list.stream().mapToInt(Integer::intValue).toArray();
		}

		@Override
		public void tableChanged(TableModelEvent e) {
			compute();
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				fireTableStructureChanged();
			} else if (getSearchingText().isEmpty() && e.getLastRow() != Integer.MAX_VALUE) {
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
}
