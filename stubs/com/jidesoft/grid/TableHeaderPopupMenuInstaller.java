// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.TableHeaderPopupMenuInstaller (no registry serves it).
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/** Shows a popup menu, filled by the customizers, on a right click on the table header. */
public class TableHeaderPopupMenuInstaller {
	private final JTable table;
	private final List<TableHeaderPopupMenuCustomizer> customizers = new ArrayList<>();

	public TableHeaderPopupMenuInstaller(JTable table) {
		this.table = table;
		MouseAdapter handler = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				maybeShow(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				maybeShow(e);
			}
		};
		if (table.getTableHeader() != null) {
			table.getTableHeader().addMouseListener(handler);
		}
	}

	public void addTableHeaderPopupMenuCustomizer(TableHeaderPopupMenuCustomizer customizer) {
		customizers.add(customizer);
	}

	public void removeTableHeaderPopupMenuCustomizer(TableHeaderPopupMenuCustomizer customizer) {
		customizers.remove(customizer);
	}

	private void maybeShow(MouseEvent e) {
		JTableHeader header = table.getTableHeader();
		if (!e.isPopupTrigger() || header == null || !header.isEnabled()) {
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		int column = header.columnAtPoint(e.getPoint());
		for (TableHeaderPopupMenuCustomizer c : customizers) {
			c.customizePopupMenu(header, popup, column);
		}
		if (popup.getComponentCount() > 0) {
			popup.show(header, e.getX(), e.getY());
		}
	}
}
