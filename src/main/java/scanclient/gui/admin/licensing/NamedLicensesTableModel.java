/*
 * Table model over a private copy of named licence entries. It shows each entry's name and
 * creation date, plus a lease-end column when the licences are leased. setEntries replaces the
 * copy and refreshes the table, and getEntryAt gives the entry behind a row.
 */
package scanclient.gui.admin.licensing;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import daltetec.gui.GuiConfig;
import daltetec.licensing.NamedLicenseEntry;

/**
 * Named (device) licences: their name, when they were taken and, for leased ones, from when they
 * can be freed again.
 */
public class NamedLicensesTableModel extends AbstractTableModel {
	private final boolean leased;
	private final int leaseHours;
	private final List<NamedLicenseEntry> entries = new ArrayList<>();

	/**
	 * @param leased true: the licences are leased for leaseHours and a column shows the lease end
	 * @param leaseHours the minimal lease of a licence in hours
	 */
	public NamedLicensesTableModel(boolean leased, int leaseHours) {
		this.leased = leased;
		this.leaseHours = leaseHours;
	}

	public void setEntries(List<NamedLicenseEntry> licenses) {
		entries.clear();
		// A null list just empties the table.
		if (licenses != null) {
			entries.addAll(licenses);
		}
		fireTableDataChanged();
	}

	public NamedLicenseEntry getEntryAt(int row) {
		return entries.get(row);
	}

	@Override
	public int getRowCount() {
		return entries.size();
	}

	@Override
	public int getColumnCount() {
		return leased ? 3 : 2;
	}

	@Override
	public String getColumnName(int column) {
		String text = column == 0 ? "Name" : column == 1 ? "Since" : "Can be freed from";
		return GuiConfig.getTranslatedString(text, NamedLicensesTableModel.class.getSimpleName());
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Columns 1 and 2 report Date so the table renders them as dates.
		return column == 0 ? String.class : Date.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		NamedLicenseEntry entry = entries.get(row);
		switch (column) {
			case 0: return entry.getName();
			case 1: return new Date(entry.getCreatedAt());
			// The lease end is the creation time plus leaseHours in milliseconds; for example, 24
			// hours adds 86,400,000. The long constant keeps the product from overflowing int,
			// which would otherwise happen from 597 hours on.
			default: return new Date(entry.getCreatedAt() + leaseHours * 3600000L);
		}
	}
}
