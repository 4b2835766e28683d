// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.SortableTable (no registry serves it).
package com.jidesoft.grid;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/** A table whose model is a SortableTableModel; a click on a column header sorts by that column. */
public class SortableTable extends CellStyleTable {
	private MouseListener headerListener;

	public SortableTable() {
	}

	public SortableTable(TableModel model) {
		super(model);
	}

	@Override
	public void setModel(TableModel model) {
		super.setModel(model instanceof SortableTableModel ? model : new SortableTableModel(model));
	}

	@Override
	public void setTableHeader(JTableHeader header) {
		JTableHeader old = getTableHeader();
		if (old != null && headerListener != null) {
			old.removeMouseListener(headerListener);
		}
		super.setTableHeader(header);
		if (header != null) {
			if (headerListener == null) {
				headerListener = new HeaderClickHandler();
			}
			header.addMouseListener(headerListener);
		}
	}

	private class HeaderClickHandler extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			JTableHeader header = getTableHeader();
			if (!SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 1 || header == null
					|| header.getCursor().getType() == Cursor.E_RESIZE_CURSOR || !(getModel() instanceof SortableTableModel)) {
				return;
			}
			// Each click sorts by this one column only, whereas the JIDE SortableTable can also
			// sort by several columns at once.
			int viewColumn = header.columnAtPoint(e.getPoint());
			if (viewColumn >= 0) {
				if (isEditing()) {
					getCellEditor().stopCellEditing();
				}
				((SortableTableModel) getModel()).toggleSortOrder(convertColumnIndexToModel(viewColumn));
			}
		}
	}
}
