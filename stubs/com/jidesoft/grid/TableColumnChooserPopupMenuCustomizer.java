// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer (no registry serves it).
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/** Header menu items that hide or show the columns of the table. */
public class TableColumnChooserPopupMenuCustomizer implements TableHeaderPopupMenuCustomizer {
	public static final String CONTEXT_MENU_HIDE_COLUMN = "TableColumnChooser.hideColumn";

	private final List<TableColumn> hidden = new ArrayList<>();

	/** @return the menu text for a key; subclasses translate it */
	protected String getResourceString(String key) {
		// Every key gives the same English text in this stub, whereas JIDE looks the key up in its
		// localized grid resource bundle.
		return "Hide this column";
	}

	@Override
	public void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn) {
		final JTable table = header.getTable();
		if (table == null) {
			return;
		}
		if (popup.getComponentCount() > 0) {
			popup.addSeparator();
		}
		if (clickingColumn >= 0 && table.getColumnCount() > 1) {
			final TableColumn column = table.getColumnModel().getColumn(clickingColumn);
			JCheckBoxMenuItem hide = new JCheckBoxMenuItem(getResourceString(CONTEXT_MENU_HIDE_COLUMN));
			hide.addActionListener(e -> {
				hidden.add(column);
				table.getColumnModel().removeColumn(column);
			});
			popup.add(hide);
		}
		for (final TableColumn column : new ArrayList<>(hidden)) {
			JCheckBoxMenuItem show = new JCheckBoxMenuItem(String.valueOf(column.getHeaderValue()), false);
			show.addActionListener(e -> {
				hidden.remove(column);
				table.getColumnModel().addColumn(column);
			});
			popup.add(show);
		}
	}
}
