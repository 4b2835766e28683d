// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.JideTable (no registry serves it).
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/** A JTable; the nested (grouped) header needs no column groups here, so the flag is only kept. */
public class JideTable extends JTable {
	private boolean nestedTableHeader;

	public JideTable() {
	}

	public JideTable(TableModel model) {
		super(model);
	}

	public void setNestedTableHeader(boolean nested) {
		this.nestedTableHeader = nested;
	}

	public boolean isNestedTableHeader() {
		return nestedTableHeader;
	}

	/** Scrolls the table so that the given row shows. */
	public void scrollRowToVisible(int row) {
		if (row >= 0 && row < getRowCount()) {
			scrollRectToVisible(getCellRect(row, 0, true));
		}
	}
}
