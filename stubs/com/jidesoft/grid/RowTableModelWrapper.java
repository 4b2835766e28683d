// Stand-in for the commercial JIDE Grids interface com.jidesoft.grid.RowTableModelWrapper (no registry serves it).
package com.jidesoft.grid;

/** A wrapper that reorders or hides rows of its actual model. */
public interface RowTableModelWrapper extends TableModelWrapper {
	/** @return the row of the actual model shown at the given row, or -1 */
	int getActualRowAt(int row);

	/** @return the row where the given row of the actual model is shown, or -1 */
	int getVisualRowAt(int actualRow);
}
