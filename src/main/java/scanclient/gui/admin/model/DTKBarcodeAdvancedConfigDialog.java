/*
 * Dialog for editing advanced name/value parameters in a two-column table. init loads a map into
 * the rows, Add and Remove change the rows, and OK commits any open cell edit before closing.
 * getAdvancedParameters then reads the rows back into an ordered map.
 */
package scanclient.gui.admin.model;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import daltetec.gui.components.DialogEx;

/**
 * Edits the advanced parameters (name and value) handed to the DTK barcode reader.
 */
public class DTKBarcodeAdvancedConfigDialog extends DialogEx {
	/** true when the dialog was left with OK */
	public boolean OK = false;

	private final DefaultTableModel model = new DefaultTableModel(0, 2);
	private final JTable table = new JTable(model);

	public DTKBarcodeAdvancedConfigDialog(Window parent, boolean modal) {
		super(parent, modal);
		model.setColumnIdentifiers(new Object[] { AdminTexts.text(this, "Parameter"), AdminTexts.text(this, "Value") });
		JButton cmdAdd = new JButton(AdminTexts.text(this, "Add"));
		cmdAdd.addActionListener(e -> model.addRow(new Object[] { "", "" }));
		JButton cmdRemove = new JButton(AdminTexts.text(this, "Remove"));
		cmdRemove.addActionListener(e -> {
			// The pending cell value is committed to its own row before removals shift the row
			// indexes.
			stopEditing();
			int[] rows = table.getSelectedRows();
			// Rows are removed from the highest selected index down, so for rows [1, 3] row 3 goes
			// first and index 1 still points at the right row.
			for (int i = rows.length - 1; i >= 0; i--) {
				model.removeRow(rows[i]);
			}
		});
		JButton cmdOK = new JButton(AdminTexts.text(this, "OK"));
		cmdOK.addActionListener(e -> {
			// Commits a value still being typed, which would otherwise be missing from the model.
			stopEditing();
			OK = true;
			setVisible(false);
		});
		JButton cmdCancel = new JButton(AdminTexts.text(this, "Cancel"));
		cmdCancel.addActionListener(e -> setVisible(false));
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		pnlButtons.add(cmdAdd);
		pnlButtons.add(cmdRemove);
		pnlButtons.add(cmdOK);
		pnlButtons.add(cmdCancel);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(cmdOK);
		pack();
	}

	/**
	 * @param params the parameters set so far (may be null)
	 * @param isPatchType true when the profile reads patch codes
	 */
	public void init(Map<String, String> params, boolean isPatchType) {
		setTitle(AdminTexts.text(this, isPatchType ? "Advanced patch code settings" : "Advanced barcode settings"));
		// Clearing first lets init be called again without keeping old rows.
		model.setRowCount(0);
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				model.addRow(new Object[] { param.getKey(), param.getValue() });
			}
		}
	}

	private void stopEditing() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}

	/** @return the parameters with a name, in table order */
	public Map<String, String> getAdvancedParameters() {
		Map<String, String> params = new LinkedHashMap<>();
		for (int row = 0; row < model.getRowCount(); row++) {
			Object name = model.getValueAt(row, 0);
			// Rows with a blank name are skipped, names are trimmed, and values are kept as typed,
			// with null becoming an empty value. A repeated name keeps its first position but
			// takes the last value, so rows (a, 1) and (a , 2) give {a=2}.
			if (name != null && !name.toString().trim().isEmpty()) {
				Object value = model.getValueAt(row, 1);
				params.put(name.toString().trim(), value == null ? "" : value.toString());
			}
		}
		return params;
	}
}
