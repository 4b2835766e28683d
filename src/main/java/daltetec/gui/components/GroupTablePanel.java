/*
 * Wraps a JTable in a panel with a tool bar above it and a status label below it, and filters the
 * rows by a case-insensitive text. setModel must be called before filtering does anything, because
 * it installs the row sorter that applyFilter works on. It also moves the registered model
 * listeners onto the new model. Each edit of the filter field filters again and then tells those
 * listeners, so code that shows row counts can refresh. Popup, double-click and key actions are
 * bound to the table through the register methods and the popup callback.
 */
package daltetec.gui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import daltetec.gui.utils.SwingUtils;
import daltetec.gui.utils.TableModelTooltipTextGetter;

/**
 * Table of entities with a tool bar (own buttons, a filter field and an optional close button)
 * and a status label. The filter field shows only the rows containing its text.
 */
public class GroupTablePanel extends PanelEx {

	private final JToolBar toolBar = new JToolBar();
	private final HintTextField txtFilter = new HintTextField();
	private final JButton cmdClose = new JButton("X");
	private final JTable table = new TooltipTable();
	private final JLabel lblStatus = new JLabel(" ");
	/**
	 * Kept so setModel can move these listeners to a new model, and so applyFilter can tell them
	 * after the filter changes.
	 */
	private final List<TableModelListener> tableListeners = new ArrayList<TableModelListener>();
	/**
	 * Null until setModel is called; applyFilter does nothing while it is null.
	 */
	private TableRowSorter<TableModel> sorter;
	/**
	 * While this is null, popup triggers are ignored.
	 */
	private GroupTablePanelPopupCallback popupListener;
	/**
	 * Null until the first popup trigger reaches a callback.
	 */
	private Point lastPopupLocation;
	/**
	 * Insertion index for added buttons; the glue at index 0 is pushed right by each insert, so
	 * buttons stay left of the filter field in the order they were added.
	 */
	private int buttonCount;

	/** Table asking a {@link TableModelTooltipTextGetter} model for the tool tips of its cells. */
	private static class TooltipTable extends JTable {
		@Override
		public String getToolTipText(MouseEvent e) {
			// Returns -1 for a point outside the rows or columns, for example the empty area below
			// the last row.
			int row = rowAtPoint(e.getPoint()), col = columnAtPoint(e.getPoint());
			if (row >= 0 && col >= 0 && getModel() instanceof TableModelTooltipTextGetter)
				return ((TableModelTooltipTextGetter) getModel()).getToolTipTextAt(convertRowIndexToModel(row),
						convertColumnIndexToModel(col));
			// Falls back to the table's own tool tip, which init sets to the Ctrl+F hint.
			return super.getToolTipText(e);
		}
	}

	/** Text field drawing a grey hint while it is empty. */
	private static class HintTextField extends JTextField {
		String hint;

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// The hint appears only while the field is empty and unfocused, so it is gone as soon
			// as the user clicks in to type.
			if (hint != null && getText().isEmpty() && !hasFocus()) {
				g.setColor(Color.gray);
				g.setFont(getFont());
				// Baseline of (height + ascent - descent) / 2 centers the text vertically in the
				// field.
				g.drawString(hint, getInsets().left + 2, (getHeight() + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2);
			}
		}
	}

	public GroupTablePanel() {
		super(new BorderLayout());
		setOpaque(false);
		toolBar.setFloatable(false);
		toolBar.setOpaque(false);
		txtFilter.setName("txtFilter");
		txtFilter.setColumns(15);
		// Capping the maximum at the preferred size keeps the tool bar from stretching the field
		// across the free space.
		txtFilter.setMaximumSize(txtFilter.getPreferredSize());
		cmdClose.setName("cmdClose");
		// Hidden until setShowCloseButton(true) is called.
		cmdClose.setVisible(false);
		// The glue pushes the filter field and the close button to the right end.
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(txtFilter);
		toolBar.add(cmdClose);
		SwingUtils.prepareJTable(table);
		// Registration makes Swing ask getToolTipText for every cell, including cells of tables
		// with no tool tip text set.
		javax.swing.ToolTipManager.sharedInstance().registerComponent(table);
		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(lblStatus, BorderLayout.SOUTH);

		txtFilter.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				applyFilter();
			}

			public void removeUpdate(DocumentEvent e) {
				applyFilter();
			}

			public void changedUpdate(DocumentEvent e) {
				applyFilter();
			}
		});
		// Both press and release are checked because platforms differ in which of the two is the
		// popup trigger.
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				maybePopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				maybePopup(e);
			}
		});
	}

	private void maybePopup(MouseEvent e) {
		if (!e.isPopupTrigger() || popupListener == null)
			return;
		int row = table.rowAtPoint(e.getPoint());
		// A right-click on an unselected row selects only that row; a click on a row already
		// selected keeps a multi-row selection, so the menu acts on all of it.
		if (row >= 0 && !table.isRowSelected(row))
			table.getSelectionModel().setSelectionInterval(row, row);
		// Stored before the callback runs, so the callback can read it through
		// getLastPopupLocation.
		lastPopupLocation = e.getLocationOnScreen();
		popupListener.doPopup(e);
	}

	/** Names the table; Ctrl+F moves to the filter field (the tool tip tells so). */
	public void init(String tableName, String tooltipGotoFilterPanel) {
		table.setName(tableName);
		table.setToolTipText(tooltipGotoFilterPanel);
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Ctrl+F work while focus is in the table or in a
		// child of it, such as a cell editor.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK), "gotoFilter");
		table.getActionMap().put("gotoFilter", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				txtFilter.requestFocusInWindow();
			}
		});
	}

	public void setModel(TableModel model) {
		// The listeners must be moved before table.setModel, because until then table.getModel()
		// still returns the old model.
		for (TableModelListener l : tableListeners) {
			table.getModel().removeTableModelListener(l);
			model.addTableModelListener(l);
		}
		table.setModel(model);
		// A new sorter is needed each time, since a sorter is bound to one model; applyFilter then
		// applies the current filter text to it.
		sorter = new TableRowSorter<TableModel>(model);
		table.setRowSorter(sorter);
		applyFilter();
	}

	private void applyFilter() {
		if (sorter == null)
			return;
		String txt = txtFilter.getText().trim();
		// Quoting makes the text literal and (?i) makes the match case-insensitive, so "a.b"
		// matches "A.B" but not "axb". The regex filter keeps a row if the text occurs in any
		// column. An empty or blank text removes the filter.
		sorter.setRowFilter(txt.isEmpty() ? null : RowFilter.regexFilter("(?i)" + Pattern.quote(txt)));
		for (TableModelListener l : tableListeners)
			l.tableChanged(new javax.swing.event.TableModelEvent(table.getModel()));
	}

	public JTable getTable() {
		return table;
	}

	public JToolBar getToolBar() {
		return toolBar;
	}

	public JButton getCmdClose() {
		return cmdClose;
	}

	public JLabel getStatusLabel() {
		return lblStatus;
	}

	public void setShowCloseButton(boolean show) {
		cmdClose.setVisible(show);
	}

	/** Makes a button look like the tool bar's own buttons. */
	public void prepareToolbarButton(JButton b) {
		b.setFocusable(false);
		b.setOpaque(false);
	}

	/** Adds the button after the buttons added before (left of the filter field). */
	public void addToolBarButton(JButton b) {
		toolBar.add(b, buttonCount++);
	}

	public void setFilterFieldHintText(String text) {
		txtFilter.hint = text;
		txtFilter.repaint();
	}

	public void setFilterFieldToolTipText(String text) {
		txtFilter.setToolTipText(text);
	}

	/** The selected rows as model indexes. */
	public List<Integer> getSelectedIndexes() {
		List<Integer> res = new ArrayList<Integer>();
		for (int r : table.getSelectedRows())
			res.add(table.convertRowIndexToModel(r));
		return res;
	}

	/** Selects the rows of the model indexes (rows hidden by the filter stay unselected). */
	public void setSelectedIndexes(List<Integer> indexes) {
		table.clearSelection();
		for (Integer i : indexes) {
			// Rows hidden by the filter convert to -1 and are skipped. Indexes at or past the
			// model's row count are skipped before conversion.
			int v = i < table.getModel().getRowCount() ? table.convertRowIndexToView(i) : -1;
			if (v >= 0)
				table.addRowSelectionInterval(v, v);
		}
		ensureRowSelectionVisible();
	}

	public void ensureRowSelectionVisible() {
		// Only the first selected row in view order is scrolled to.
		int r = table.getSelectedRow();
		if (r >= 0) {
			Rectangle rect = table.getCellRect(r, 0, true);
			// The rectangle is taken now, but scrolling is deferred until pending events such as
			// layout have run.
			SwingUtilities.invokeLater(() -> table.scrollRectToVisible(rect));
		}
	}

	/** Number of rows shown (after filtering). */
	public int getDisplayRowCount() {
		// This is the view count, so it is smaller than the model's count while a filter hides
		// rows.
		return table.getRowCount();
	}

	/** Screen location of the last popup trigger. */
	public Point getLastPopupLocation() {
		return lastPopupLocation;
	}

	public void setTablePopupListener(GroupTablePanelPopupCallback l) {
		popupListener = l;
	}

	public void registerTableChangeListener(TableModelListener l) {
		tableListeners.add(l);
		// The listener goes onto the current model at once and is kept so setModel can move it.
		table.getModel().addTableModelListener(l);
	}

	public void registerDoubleClickActionListener(final Action a) {
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only left double-clicks on a row count; clicks on the empty area below the rows
				// are ignored. Each call adds another mouse listener, so all registered actions
				// run.
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && table.rowAtPoint(e.getPoint()) >= 0)
					a.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "doubleClick"));
			}
		});
	}

	public void registerKeyboardEnterActionListener(Action a) {
		registerKey(KeyEvent.VK_ENTER, "enterAction", a);
	}

	public void registerKeyboardDeleteActionListener(Action a) {
		registerKey(KeyEvent.VK_DELETE, "deleteAction", a);
	}

	private void registerKey(int key, String name, Action a) {
		// The key is bound with no modifier. Registering the same name again replaces the earlier
		// action.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(key, 0), name);
		table.getActionMap().put(name, a);
	}
}
