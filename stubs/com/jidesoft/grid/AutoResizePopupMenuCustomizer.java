// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.AutoResizePopupMenuCustomizer (no registry serves it).
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/** Header menu items that fit one column, or all columns, to their contents. */
public class AutoResizePopupMenuCustomizer implements TableHeaderPopupMenuCustomizer {
	public static final String CONTEXT_MENU_AUTO_RESIZE = "TableColumnChooser.autoResize";
	public static final String CONTEXT_MENU_AUTO_RESIZE_ALL = "TableColumnChooser.autoResizeAll";

	/** @return the menu text for a key; subclasses translate it */
	protected String getResourceString(String key) {
		return CONTEXT_MENU_AUTO_RESIZE.equals(key) ? "Autoresize this column" : "Autoresize all columns";
	}

	@Override
	public void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn) {
		final JTable table = header.getTable();
		if (table == null) {
			return;
		}
		if (clickingColumn >= 0) {
			JMenuItem one = new JMenuItem(getResourceString(CONTEXT_MENU_AUTO_RESIZE));
			one.addActionListener(e -> fit(table, clickingColumn));
			popup.add(one);
		}
		JMenuItem all = new JMenuItem(getResourceString(CONTEXT_MENU_AUTO_RESIZE_ALL));
		all.addActionListener(e -> {
			for (int i = 0; i < table.getColumnCount(); i++) {
				fit(table, i);
			}
		});
		popup.add(all);
	}

	private static void fit(JTable table, int viewColumn) {
		TableColumn column = table.getColumnModel().getColumn(viewColumn);
		TableCellRenderer hr = column.getHeaderRenderer() != null ? column.getHeaderRenderer()
				: table.getTableHeader().getDefaultRenderer();
		Component hc = hr.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, viewColumn);
		int width = hc.getPreferredSize().width;
		for (int row = 0; row < table.getRowCount(); row++) {
			Component c = table.prepareRenderer(table.getCellRenderer(row, viewColumn), row, viewColumn);
			width = Math.max(width, c.getPreferredSize().width + table.getIntercellSpacing().width);
		}
		column.setPreferredWidth(width + 4);
	}
}
