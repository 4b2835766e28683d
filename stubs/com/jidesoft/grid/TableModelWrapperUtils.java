// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.TableModelWrapperUtils (no registry serves it).
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/** Maps row indexes through a chain of table model wrappers. */
public class TableModelWrapperUtils {

	private TableModelWrapperUtils() {
	}

	/** @return the row index in the innermost model for a row of the given (outer) model */
	public static int getActualRowAt(TableModel model, int row) {
		while (row >= 0 && model instanceof TableModelWrapper) {
			if (model instanceof RowTableModelWrapper) {
				row = ((RowTableModelWrapper) model).getActualRowAt(row);
			}
			model = ((TableModelWrapper) model).getActualModel();
		}
		return row;
	}

	/** @return the row index in the given (outer) model for a row of the innermost model */
	public static int getRowAt(TableModel model, int actualRow) {
		List<TableModel> chain = new ArrayList<>();
		while (model instanceof TableModelWrapper) {
			chain.add(model);
			model = ((TableModelWrapper) model).getActualModel();
		}
		int row = actualRow;
		for (int i = chain.size() - 1; i >= 0 && row >= 0; i--) {
			if (chain.get(i) instanceof RowTableModelWrapper) {
				row = ((RowTableModelWrapper) chain.get(i)).getVisualRowAt(row);
			}
		}
		return row;
	}
}
