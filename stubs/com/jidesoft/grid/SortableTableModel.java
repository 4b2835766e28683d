// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.SortableTableModel (no registry serves it).
package com.jidesoft.grid;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.TableModel;

/** Shows the rows of another table model sorted by one column. */
public class SortableTableModel extends RowMappingTableModel {
	private final List<SortListener> sortListeners = new ArrayList<>();
	private int sortColumn = -1;
	private boolean ascending = true;

	public SortableTableModel(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
		remap();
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
		remap();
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

	@Override
	int[] mapRows() {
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
		return Arrays.stream(r).mapToInt(Integer::intValue).toArray();
	}

	@Override
	boolean showsActualOrder() {
		return sortColumn < 0;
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
}
