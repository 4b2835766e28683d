// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.EditableTableHeader (no registry serves it).
package com.jidesoft.grid;

import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** A table header whose column titles are edited in place by a double click. */
public class EditableTableHeader extends JTableHeader {
	private final HeaderEditor defaultEditor = new HeaderEditor();
	private TableColumn editingColumn;

	public EditableTableHeader(TableColumnModel columnModel) {
		super(columnModel);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (isEnabled() && SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
					editCellAt(columnAtPoint(e.getPoint()));
				}
			}
		});
		defaultEditor.addCellEditorListener(new CellEditorListener() {
			@Override
			public void editingStopped(ChangeEvent e) {
				removeEditor();
			}

			@Override
			public void editingCanceled(ChangeEvent e) {
				removeEditor();
			}
		});
	}

	/** @return the editor of the column titles */
	public DefaultCellEditor getDefaultEditor() {
		return defaultEditor;
	}

	public boolean isEditing() {
		return editingColumn != null;
	}

	/** Starts editing the title of the given view column. */
	public boolean editCellAt(int viewColumn) {
		if (viewColumn < 0 || viewColumn >= getColumnModel().getColumnCount()) {
			return false;
		}
		if (isEditing() && !defaultEditor.stopCellEditing()) {
			return false;
		}
		editingColumn = getColumnModel().getColumn(viewColumn);
		JTextField field = (JTextField) defaultEditor.getComponent();
		Object value = editingColumn.getHeaderValue();
		field.setText(value == null ? "" : value.toString());
		Rectangle r = getHeaderRect(viewColumn);
		field.setBounds(r);
		add(field);
		field.selectAll();
		field.requestFocusInWindow();
		repaint();
		return true;
	}

	private void removeEditor() {
		editingColumn = null;
		remove(defaultEditor.getComponent());
		repaint();
	}

	private class HeaderEditor extends DefaultCellEditor {
		HeaderEditor() {
			super(new JTextField());
			setClickCountToStart(2);
			getComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if (isEditing()) {
						stopCellEditing();
					}
				}
			});
		}

		@Override
		public boolean stopCellEditing() {
			if (editingColumn != null) {
				editingColumn.setHeaderValue(getCellEditorValue());
			}
			return super.stopCellEditing();
		}
	}
}
