// Stand-in for the commercial JIDE Grids interface com.jidesoft.grid.TableHeaderPopupMenuCustomizer (no registry serves it).
package com.jidesoft.grid;

import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

/** Adds items to the popup menu of a table header. */
public interface TableHeaderPopupMenuCustomizer {
	void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn);
}
