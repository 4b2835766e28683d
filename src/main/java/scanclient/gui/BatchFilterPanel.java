/*
 * Lets the user build a batch filter from a name, a combining operator and a table of
 * property/regex rows. setBatchInfoFilter fills the widgets from a filter, checkPanel validates
 * them, and saveBatchInfoFilter or getBatchInfoFilter write them back as RegexMatch conditions;
 * callers run checkPanel before saving. The filter type decides whether a name is required, and
 * allowParameters decides whether ${...} placeholders may appear in a regex.
 */
package scanclient.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import daltetec.filter.BatchInfoFilter;
import daltetec.filter.Condition;
import daltetec.filter.LogicalOperator;
import scanclient.gui.utils.Texts;

/**
 * Edits a batch filter: its name, how its conditions combine and the
 * conditions (a batch property matched by a regular expression).
 */
public class BatchFilterPanel extends JPanel {

	private final JLabel lblName = new JLabel();
	private final JTextField txtName = new JTextField(24);
	private final JLabel lblOperator = new JLabel();
	private final JComboBox<LogicalOperator> cmbOperator = new JComboBox<LogicalOperator>(LogicalOperator.values());
	/**
	 * Two columns, property then regex; translate sets their headers and the buttons add and
	 * remove rows.
	 */
	private final DefaultTableModel conditions = new DefaultTableModel(new Object[] { "", "" }, 0);
	private final JTable tblConditions = new JTable(conditions);
	private final JButton cmdAdd = new JButton();
	private final JButton cmdRemove = new JButton();
	private final JButton cmdTest = new JButton();
	/**
	 * Defaults to GLOBAL, so a name is required until setBatchInfoFilterType says otherwise.
	 */
	private BatchInfoFilter.Type filterType = BatchInfoFilter.Type.GLOBAL;
	private boolean allowParameters;

	public BatchFilterPanel() {
		super(new BorderLayout(4, 4));
		JPanel top = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		top.add(lblName, c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		top.add(txtName, c);
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		top.add(lblOperator, c);
		c.gridx = 1;
		top.add(cmbOperator, c);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(tblConditions), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
		buttons.add(cmdAdd);
		buttons.add(cmdRemove);
		buttons.add(cmdTest);
		add(buttons, BorderLayout.SOUTH);
		// A new row starts with empty strings, which saveBatchInfoFilter skips until a property is
		// typed.
		cmdAdd.addActionListener(e -> conditions.addRow(new Object[] { "", "" }));
		cmdRemove.addActionListener(e -> {
			int row = tblConditions.getSelectedRow();
			// Without a selection the row is -1 and nothing is removed.
			if (row >= 0) {
				conditions.removeRow(row);
			}
		});
		// translate can be called again later to refresh all labels and column headers.
		translate();
	}

	private static String getTransMsg(String key) {
		return Texts.get(key, "BatchFilterPanel");
	}

	public void translate() {
		lblName.setText(getTransMsg("name"));
		lblOperator.setText(getTransMsg("operator"));
		cmdAdd.setText(getTransMsg("addCondition"));
		cmdRemove.setText(getTransMsg("removeCondition"));
		cmdTest.setText(getTransMsg("test"));
		tblConditions.getColumnModel().getColumn(0).setHeaderValue(getTransMsg("property"));
		tblConditions.getColumnModel().getColumn(1).setHeaderValue(getTransMsg("regex"));
	}

	/** Shows the filter (null: an empty one). */
	public void setBatchInfoFilter(BatchInfoFilter filter) {
		conditions.setRowCount(0);
		txtName.setText(filter == null || filter.getName() == null ? "" : filter.getName());
		// An empty filter starts with AND.
		cmbOperator.setSelectedItem(filter == null ? LogicalOperator.AND : filter.getOperator());
		if (filter != null) {
			for (Condition cond : filter.getConditions()) {
				// Conditions other than RegexMatch show an empty regex, so saving the panel turns
				// them into RegexMatch conditions with an empty pattern.
				String regex = cond instanceof Condition.RegexMatch ? ((Condition.RegexMatch) cond).getRegex() : "";
				conditions.addRow(new Object[] { cond.getProperty(), regex });
			}
		}
	}

	public void setBatchInfoFilterType(BatchInfoFilter.Type filterType) {
		this.filterType = filterType;
		// Only global filters have an editable name.
		txtName.setEnabled(filterType == BatchInfoFilter.Type.GLOBAL);
	}

	/** Whether conditions may hold parameters (${...}) filled in when the filter is used. */
	public void setAllowParameters(boolean allowParameters) {
		this.allowParameters = allowParameters;
	}

	public void addTestActionListener(ActionListener l) {
		cmdTest.addActionListener(l);
	}

	/** A new filter of the given type with the values of the panel. */
	public BatchInfoFilter getBatchInfoFilter(BatchInfoFilter.Type type) {
		BatchInfoFilter f = new BatchInfoFilter();
		f.setFilterType(type);
		// The type is set first; the copy below does not touch it.
		saveBatchInfoFilter(f);
		return f;
	}

	/** Copies the values of the panel into the filter. */
	public void saveBatchInfoFilter(BatchInfoFilter f) {
		// Commits a cell still being edited; otherwise its typed value would be missing from the
		// model.
		if (tblConditions.isEditing()) {
			tblConditions.getCellEditor().stopCellEditing();
		}
		f.setName(txtName.getText().trim());
		f.setOperator((LogicalOperator) cmbOperator.getSelectedItem());
		// The old conditions are replaced completely; rows with a blank property are dropped, and
		// the regex is taken without trimming.
		f.getConditions().clear();
		for (int i = 0; i < conditions.getRowCount(); i++) {
			String prop = String.valueOf(conditions.getValueAt(i, 0)).trim();
			if (!prop.isEmpty()) {
				f.getConditions().add(new Condition.RegexMatch(prop, String.valueOf(conditions.getValueAt(i, 1))));
			}
		}
	}

	/** True when the values can be saved; tells the user what is wrong otherwise. */
	public boolean checkPanel() {
		if (tblConditions.isEditing()) {
			tblConditions.getCellEditor().stopCellEditing();
		}
		if (filterType == BatchInfoFilter.Type.GLOBAL && txtName.getText().trim().isEmpty()) {
			JOptionPane.showMessageDialog(this, getTransMsg("nameMissing"));
			txtName.requestFocus();
			return false;
		}
		for (int i = 0; i < conditions.getRowCount(); i++) {
			String regex = String.valueOf(conditions.getValueAt(i, 1));
			// Placeholders are rejected here when they are not allowed; when allowed, rows holding
			// them skip the regex check below, because they become a pattern only once filled in.
			if (!allowParameters && regex.contains("${")) {
				JOptionPane.showMessageDialog(this, getTransMsg("parametersNotAllowed"));
				return false;
			}
			if (regex.contains("${")) {
				continue;
			}
			try {
				// Compiling only validates and the Pattern is discarded; on failure the offending
				// row is selected and the parser's message is shown, e.g. for an unclosed "(".
				Pattern.compile(regex);
			} catch (PatternSyntaxException e) {
				JOptionPane.showMessageDialog(this, getTransMsg("badRegex") + "\n" + e.getMessage());
				tblConditions.setRowSelectionInterval(i, i);
				return false;
			}
		}
		return true;
	}
}
