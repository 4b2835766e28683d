// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.QuickTableFilterField (no registry serves it).
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/** A quick filter field over a table model; the display model holds the rows with a cell that matches. */
public class QuickTableFilterField extends AbstractQuickFilterField {
	private final FilterableTableModel displayModel = new FilterableTableModel();

	public QuickTableFilterField() {
	}

	public QuickTableFilterField(TableModel model) {
		setTableModel(model);
	}

	public void setTableModel(TableModel model) {
		displayModel.setActualModel(model);
	}

	public TableModel getTableModel() {
		return displayModel.model;
	}

	/** @return the filtered model to show in the table */
	public TableModel getDisplayTableModel() {
		return displayModel;
	}

	@Override
	protected void applyFilter() {
		displayModel.refilter();
	}

	@Override
	protected int getDisplayCount() {
		return displayModel.getRowCount();
	}

	private class FilterableTableModel extends RowMappingTableModel {
		FilterableTableModel() {
			model = new DefaultTableModel();
		}

		void setActualModel(TableModel m) {
			model.removeTableModelListener(this);
			model = m != null ? m : new DefaultTableModel();
			model.addTableModelListener(this);
			remap();
			fireTableStructureChanged();
		}

		void refilter() {
			remap();
			fireTableDataChanged();
		}

		@Override
		int[] mapRows() {
			List<Integer> list = new ArrayList<>();
			for (int r = 0; r < model.getRowCount(); r++) {
				for (int c = 0; c < model.getColumnCount(); c++) {
					if (matches(model.getValueAt(r, c))) {
						list.add(r);
						break;
					}
				}
			}
			return list.stream().mapToInt(Integer::intValue).toArray();
		}

		@Override
		boolean showsActualOrder() {
			return getSearchingText().isEmpty();
		}
	}
}
