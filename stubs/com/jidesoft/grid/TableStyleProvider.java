// Stand-in for the commercial JIDE Grids interface com.jidesoft.grid.TableStyleProvider (no registry serves it).
package com.jidesoft.grid;

import javax.swing.JTable;

/** Gives the style of a cell of a CellStyleTable; null keeps the renderer's own look. */
public interface TableStyleProvider {
	CellStyle getCellStyleAt(JTable table, int rowIndex, int columnIndex);
}
