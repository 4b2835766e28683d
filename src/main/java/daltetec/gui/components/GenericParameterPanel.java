/*
 * Editable two-column table of name/value ConfigurationProperty rows, backed by the private rows
 * list that the table model reads and writes directly. init copies the given properties into rows;
 * the toolbar buttons and the popup change that list and fire model events; getParameters and
 * checkPanel read the result back. Each change to the rows first stops any open cell edit so the
 * typed text is committed to its own row. View row indices are converted to model indices before
 * rows are looked up, so lookups find the right row when the table is sorted.
 */
package daltetec.gui.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import daltetec.gui.utils.SwingUtils;
import daltetec.util.ConfigurationProperty;

/**
 * Table for editing name/value parameters, with buttons to add, remove and clear rows, an
 * optional reset-to-default action and an optional script editor for the selected value.
 */
public class GenericParameterPanel extends PanelEx {

	/** Opens a script editor for the value in the row/column of the property. */
	public interface ScriptEditorCallback {
		void show(String propName, int row, int col);
	}

	private static final int COL_NAME = 0;
	private static final int COL_VALUE = 1;

	/**
	 * The only storage of the table's data; the model keeps nothing of its own.
	 */
	private final List<ConfigurationProperty> rows = new ArrayList<ConfigurationProperty>();
	private final ParamModel model = new ParamModel();
	private final JTable table = new JTable(model);
	private final JLabel lblTop = new JLabel();
	private final JLabel lblStatus = new JLabel(" ");
	private final JButton cmdAdd = new JButton("Add");
	private final JButton cmdRemove = new JButton("Remove");
	private final JButton cmdClear = new JButton("Clear");
	private final JButton cmdScript = new JButton("Script...");
	private final JMenuItem mnuReset = new JMenuItem("Reset to default");
	/**
	 * When set, the renderer shows in bold the values that differ from a non-null default.
	 */
	private boolean boldForNonDefaultValues;
	private ScriptEditorCallback scriptEditorCallback;

	public GenericParameterPanel() {
		this(false);
	}

	/** @param scriptEditing whether the script editor button is shown */
	public GenericParameterPanel(boolean scriptEditing) {
		super(new BorderLayout());
		// The names let the translator find these components and set their texts from this panel's
		// section.
		lblTop.setName("lblTop");
		lblStatus.setName("lblStatus");
		cmdAdd.setName("cmdAdd");
		cmdRemove.setName("cmdRemove");
		cmdClear.setName("cmdClear");
		cmdScript.setName("cmdScript");
		mnuReset.setName("mnuReset");
		JToolBar tb = new JToolBar();
		tb.setFloatable(false);
		tb.add(cmdAdd);
		tb.add(cmdRemove);
		tb.add(cmdClear);
		tb.add(cmdScript);
		// The script button always exists but shows only when script editing was requested.
		cmdScript.setVisible(scriptEditing);
		BasePanel north = new BasePanel(new BorderLayout());
		north.setOpaque(false);
		north.add(lblTop, BorderLayout.NORTH);
		north.add(tb, BorderLayout.SOUTH);
		add(north, BorderLayout.NORTH);
		SwingUtils.prepareJTable(table);
		// Registered for Object.class, so the same renderer serves both columns.
		table.setDefaultRenderer(Object.class, new ValueRenderer());
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(lblStatus, BorderLayout.SOUTH);
		JPopupMenu popup = new JPopupMenu();
		popup.add(mnuReset);
		// Reset stays hidden until setResetParameterActionVisible(true) is called.
		mnuReset.setVisible(false);
		table.setComponentPopupMenu(popup);

		cmdAdd.addActionListener(e -> {
			// Commits an open edit before the row count changes.
			stopEditing();
			rows.add(new ConfigurationProperty("", "", ""));
			model.fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
			table.getSelectionModel().setSelectionInterval(rows.size() - 1, rows.size() - 1);
			// Editing starts in the name cell of the new last row, so the user can type the name
			// at once.
			table.editCellAt(rows.size() - 1, COL_NAME);
		});
		cmdRemove.addActionListener(e -> {
			stopEditing();
			int[] sel = table.getSelectedRows();
			for (int i = sel.length - 1; i >= 0; i--)
				rows.remove(table.convertRowIndexToModel(sel[i]));
			// A full data-changed event, since rows may have gone from scattered positions.
			model.fireTableDataChanged();
		});
		cmdClear.addActionListener(e -> {
			stopEditing();
			rows.clear();
			model.fireTableDataChanged();
		});
		cmdScript.addActionListener(e -> {
			ConfigurationProperty p = getSelectedProperty();
			if (p != null && scriptEditorCallback != null)
				scriptEditorCallback.show(p.getName(), table.getSelectedRow(), COL_VALUE);
		});
		mnuReset.addActionListener(e -> {
			stopEditing();
			for (int r : table.getSelectedRows()) {
				ConfigurationProperty p = rows.get(table.convertRowIndexToModel(r));
				// Each selected row gets its default value back.
				p.setValue(p.getDefaultValue());
			}
			model.fireTableDataChanged();
		});
	}

	/** Shows the properties of both lists (the second may be null). */
	public void init(List<ConfigurationProperty> props, List<ConfigurationProperty> moreProps) {
		rows.clear();
		// Arrays.asList accepts null elements and the loop skips them, so either list may be null.
		for (List<ConfigurationProperty> l : java.util.Arrays.asList(props, moreProps)) {
			if (l == null)
				continue;
			for (ConfigurationProperty p : l) {
				// Copies are stored, so table edits change only these copies; getParameters
				// returns the copies, not the caller's objects.
				ConfigurationProperty c = new ConfigurationProperty(p.getName(), p.getValue(), p.getDescription());
				c.setDefaultValue(p.getDefaultValue());
				rows.add(c);
			}
		}
		model.fireTableDataChanged();
	}

	/** The edited parameters (rows without a name are left out). */
	public List<ConfigurationProperty> getParameters() {
		List<ConfigurationProperty> res = new ArrayList<ConfigurationProperty>();
		for (ConfigurationProperty p : rows)
			if (p.getName() != null && !p.getName().trim().isEmpty())
				res.add(p);
		return res;
	}

	/** Checks that no name is given twice; the status label tells about a duplicate. */
	public boolean checkPanel() {
		Set<String> names = new HashSet<String>();
		for (ConfigurationProperty p : getParameters()) {
			// Names are compared after trimming, so "a" and "a " count as the same; the first
			// repeat found is reported and the check stops.
			if (!names.add(p.getName().trim())) {
				setStatusLabelText(getTransMsg("duplicateName", p.getName()));
				return false;
			}
		}
		return true;
	}

	public ConfigurationProperty getSelectedProperty() {
		int r = table.getSelectedRow();
		// Uses the first selected row only; null when nothing is selected.
		return r < 0 ? null : rows.get(table.convertRowIndexToModel(r));
	}

	public void stopEditing() {
		// The cell editor is present only while editing; stopCellEditing may refuse a value, and
		// then editing goes on.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
	}

	public JTable getTable() {
		return table;
	}

	public void setTextFromScriptDialog(String text, int row, int col) {
		// row is a view index as passed to the script callback; writing through the model fires
		// the row update, so the table repaints.
		model.setValueAt(text, table.convertRowIndexToModel(row), col);
	}

	public void registerTableSelectionListener(ListSelectionListener l) {
		table.getSelectionModel().addListSelectionListener(l);
	}

	public void setOnShowScriptEditorBtnClicked(ScriptEditorCallback cb) {
		scriptEditorCallback = cb;
	}

	public void setTopLabelText(String text) {
		lblTop.setText(text);
	}

	public void setTopLabelVisible(boolean b) {
		lblTop.setVisible(b);
	}

	public void setStatusLabelText(String text) {
		lblStatus.setText(text);
	}

	public void setStatusLabelVisible(boolean b) {
		lblStatus.setVisible(b);
	}

	public void setClearButtonVisible(boolean b) {
		cmdClear.setVisible(b);
	}

	public void setResetParameterActionVisible(boolean b) {
		mnuReset.setVisible(b);
	}

	public void setBoldForNonDefaultValues(boolean b) {
		boldForNonDefaultValues = b;
		// Repaints at once so the renderer applies the new font rule.
		table.repaint();
	}

	private class ParamModel extends AbstractTableModel {
		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int col) {
			// Header texts are looked up in this panel's section on every call, so they follow the
			// current translator.
			return col == COL_NAME ? getTransMsg("colName") : getTransMsg("colValue");
		}

		@Override
		public Object getValueAt(int row, int col) {
			ConfigurationProperty p = rows.get(row);
			return col == COL_NAME ? p.getName() : p.getValue();
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return true;
		}

		@Override
		public void setValueAt(Object v, int row, int col) {
			ConfigurationProperty p = rows.get(row);
			if (col == COL_NAME)
				p.setName((String) v);
			else
				p.setValue((String) v);
			// Only this row is reported as changed, so the table keeps its selection.
			fireTableRowsUpdated(row, row);
		}
	}

	private class ValueRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component c = super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
			// The renderer gets a view row and converts it, while the model's own methods get
			// model rows.
			ConfigurationProperty p = rows.get(t.convertRowIndexToModel(row));
			// Bold only when the option is on, a default exists and the value differs, e.g.
			// default "10" with value "12" is bold, and a null value against default "10" is bold
			// too.
			boolean nonDefault = boldForNonDefaultValues && p.getDefaultValue() != null
					&& !Objects.equals(p.getDefaultValue(), p.getValue());
			// The font is derived from the one the superclass just set for the cell, so only the
			// style changes.
			c.setFont(c.getFont().deriveFont(nonDefault ? Font.BOLD : Font.PLAIN));
			// The tooltip shows the property's description in both columns.
			setToolTipText(p.getDescription());
			return c;
		}
	}
}
