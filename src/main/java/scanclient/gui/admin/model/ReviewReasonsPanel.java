/*
 * Edits a list of review reasons in a one-column table, along with the free text allowance. The
 * table model reads and writes the reasons list directly. Each action that changes the list first
 * calls stopEditing, so a cell still being typed is committed into its row before rows move.
 * setForReject only switches the border title between accept and reject. getReviewReasons hands
 * out trimmed, non-empty copies, so blank rows added here never leave the panel.
 */
package scanclient.gui.admin.model;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import com.miriria.tc.model.object.Allowance;

import daltetec.gui.components.PanelEx;

/**
 * The reasons a reviewer can choose from when accepting or rejecting a node, and whether a free
 * text comment is allowed, required or forbidden.
 */
public class ReviewReasonsPanel extends PanelEx {
	/**
	 * Backs ReasonsModel. It may hold blank or untrimmed entries while editing.
	 */
	private final List<String> reasons = new ArrayList<>();
	private final ReasonsModel model = new ReasonsModel();
	private final JTable tblReasons = new JTable(model);
	private final JComboBox<Allowance> cmbFreeText = new JComboBox<>(Allowance.values());
	private final JLabel lblFreeText = new JLabel();
	private final JButton cmdAdd = new JButton();
	private final JButton cmdRemove = new JButton();
	private boolean forReject;

	public ReviewReasonsPanel() {
		super(new BorderLayout());
		// A single unnamed column needs no header.
		tblReasons.setTableHeader(null);
		cmdAdd.addActionListener(e -> addReason());
		cmdRemove.addActionListener(e -> removeReasons());
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pnlButtons.setOpaque(false);
		pnlButtons.add(cmdAdd);
		pnlButtons.add(cmdRemove);
		pnlButtons.add(lblFreeText);
		pnlButtons.add(cmbFreeText);
		add(new JScrollPane(tblReasons), BorderLayout.CENTER);
		add(pnlButtons, BorderLayout.SOUTH);
		// This runs last, because it sets texts on components created above.
		translate();
	}

	/** @param forReject true: the reasons of a rejection, false: of an acceptance */
	public void setForReject(boolean forReject) {
		this.forReject = forReject;
		translate();
	}

	@Override
	public void translate() {
		super.translate();
		setBorder(BorderFactory.createTitledBorder(AdminTexts.text(this, forReject ? "Reject reasons" : "Accept reasons")));
		cmdAdd.setText(AdminTexts.text(this, "Add"));
		cmdRemove.setText(AdminTexts.text(this, "Remove"));
		lblFreeText.setText(AdminTexts.text(this, "Free text:"));
	}

	public void setReviewConfiguration(List<String> reviewReasons, Allowance freeTextAllowance) {
		// This commits or ends an open edit before the rows it belongs to are replaced.
		stopEditing();
		reasons.clear();
		if (reviewReasons != null) {
			reasons.addAll(reviewReasons);
		}
		model.fireTableDataChanged();
		// A null allowance shows ALLOW.
		cmbFreeText.setSelectedItem(freeTextAllowance != null ? freeTextAllowance : Allowance.ALLOW);
	}

	/** @return the non-empty reasons in their order */
	public List<String> getReviewReasons() {
		List<String> result = new ArrayList<>();
		for (String reason : reasons) {
			// Example: ["  Blurred ", "", null] gives ["Blurred"].
			if (reason != null && !reason.trim().isEmpty()) {
				result.add(reason.trim());
			}
		}
		return result;
	}

	public Allowance getFreeTextAllowance() {
		return (Allowance) cmbFreeText.getSelectedItem();
	}

	public void addReasonsModelListener(TableModelListener listener) {
		model.addTableModelListener(listener);
	}

	public void stopEditing() {
		if (tblReasons.isEditing()) {
			// stopCellEditing writes the typed text through setValueAt.
			tblReasons.getCellEditor().stopCellEditing();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		tblReasons.setEnabled(enabled);
		cmbFreeText.setEnabled(enabled);
		cmdAdd.setEnabled(enabled);
		cmdRemove.setEnabled(enabled);
	}

	private void addReason() {
		stopEditing();
		// An empty row is added and opened for typing at once; it is dropped by getReviewReasons
		// if left blank.
		reasons.add("");
		int row = reasons.size() - 1;
		model.fireTableRowsInserted(row, row);
		tblReasons.editCellAt(row, 0);
	}

	private void removeReasons() {
		stopEditing();
		int[] rows = tblReasons.getSelectedRows();
		// Removal runs from the highest selected row down. For rows [1, 3], removing 1 first would
		// shift row 3 to index 2 and remove the wrong entry.
		for (int i = rows.length - 1; i >= 0; i--) {
			reasons.remove(rows[i]);
		}
		model.fireTableDataChanged();
	}

	private class ReasonsModel extends AbstractTableModel {
		@Override
		public int getRowCount() {
			return reasons.size();
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public Object getValueAt(int row, int column) {
			return reasons.get(row);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return true;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Null is stored as "", so the list never holds null from editing.
			reasons.set(row, value == null ? "" : value.toString());
			fireTableCellUpdated(row, column);
		}
	}
}
