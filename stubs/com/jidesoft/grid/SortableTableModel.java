// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.SortableTableModel (no registry serves it).
package com.jidesoft.grid;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/** Shows the rows of another table model sorted by one column. */
public class SortableTableModel extends AbstractTableModel implements RowTableModelWrapper, TableModelListener {
	private final TableModel model;
	private final List<SortListener> sortListeners = new ArrayList<>();
	private Integer[] rows = new Integer[0];
	private int sortColumn = -1;
	private boolean ascending = true;

	public SortableTableModel(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
		resort();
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

	public void addSortListener(SortListener l) {
		sortListeners.add(l);
	}

	public void removeSortListener(SortListener l) {
		sortListeners.remove(l);
	}

	public int getSortedColumn() {
		return sortColumn;
	}

	public boolean isAscending() {
		return ascending;
	}

	/** Sorts by the given column of the actual model; -1 restores the model's order. */
	public void sortColumn(int column, boolean ascending) {
		SortEvent ev = new SortEvent(this, column, ascending);
		for (SortListener l : new ArrayList<>(sortListeners)) {
			l.sortChanging(ev);
		}
		this.sortColumn = column;
		this.ascending = ascending;
		resort();
		fireTableDataChanged();
		for (SortListener l : new ArrayList<>(sortListeners)) {
			l.sortChanged(ev);
		}
	}

	/** Cycles a column through ascending, descending and unsorted, as a click on its header does. */
	public void toggleSortOrder(int column) {
		if (column != sortColumn) {
			sortColumn(column, true);
		} else if (ascending) {
			sortColumn(column, false);
		} else {
			sortColumn(-1, true);
		}
	}

	public void unsort() {
		sortColumn(-1, true);
	}

	private void resort() {
		int n = model.getRowCount();
		Integer[] r = new Integer[n];
		for (int i = 0; i < n; i++) {
			r[i] = i;
		}
		if (sortColumn >= 0 && sortColumn < model.getColumnCount()) {
			final int col = sortColumn;
			final Collator collator = Collator.getInstance();
			Comparator<Integer> cmp = (a, b) -> compareValues(model.getValueAt(a, col), model.getValueAt(b, col), collator);
			Arrays.sort(r, ascending ? cmp : cmp.reversed());
		}
		rows = r;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object a, Object b, Collator collator) {
		if (a == b) {
			return 0;
		}
		if (a == null) {
			return -1;
		}
		if (b == null) {
			return 1;
		}
		if (a instanceof Comparable && a.getClass() == b.getClass() && !(a instanceof String)) {
			return ((Comparable) a).compareTo(b);
		}
		return collator.compare(a.toString(), b.toString());
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		resort();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			fireTableStructureChanged();
		} else if (sortColumn < 0 && e.getLastRow() != Integer.MAX_VALUE) {
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
		} else {
			fireTableDataChanged();
		}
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
