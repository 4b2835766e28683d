// Stand-in for the commercial JIDE Grids interface com.jidesoft.grid.ColumnIdentifierTableModel (no registry serves it).
package com.jidesoft.grid;

/** A table model that names each column with a stable identifier. */
public interface ColumnIdentifierTableModel {
	Object getColumnIdentifier(int columnIndex);
}
