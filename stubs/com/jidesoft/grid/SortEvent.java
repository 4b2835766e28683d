// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.SortEvent (no registry serves it).
package com.jidesoft.grid;

import java.util.EventObject;

/** A change of the sort order of a sortable table model. */
public class SortEvent extends EventObject {
	private final int column;
	private final boolean ascending;

	public SortEvent(Object source, int column, boolean ascending) {
		super(source);
		this.column = column;
		this.ascending = ascending;
	}

	/** @return the sorted column, -1 when unsorted */
	public int getColumn() {
		return column;
	}

	public boolean isAscending() {
		return ascending;
	}
}
