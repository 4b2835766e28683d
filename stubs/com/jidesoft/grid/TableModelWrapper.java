// Stand-in for the commercial JIDE Grids interface com.jidesoft.grid.TableModelWrapper (no registry serves it).
package com.jidesoft.grid;

import javax.swing.table.TableModel;

/** A table model that shows another (actual) table model. */
public interface TableModelWrapper extends TableModel {
	TableModel getActualModel();
}
