// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.CellStyleTable (no registry serves it).
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/** A table whose cells take background and border from a TableStyleProvider. */
public class CellStyleTable extends JideTable {
	private TableStyleProvider tableStyleProvider;

	public CellStyleTable() {
	}

	public CellStyleTable(TableModel model) {
		super(model);
	}

	public void setTableStyleProvider(TableStyleProvider provider) {
		this.tableStyleProvider = provider;
		repaint();
	}

	public TableStyleProvider getTableStyleProvider() {
		return tableStyleProvider;
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		CellStyle style = tableStyleProvider != null ? tableStyleProvider.getCellStyleAt(this, row, column) : null;
		if (style != null) {
			if (style.getBackground() != null) {
				c.setBackground(style.getBackground());
			}
			if (style.getBorder() != null && c instanceof JComponent) {
				((JComponent) c).setBorder(style.getBorder());
			}
		}
		return c;
	}
}
