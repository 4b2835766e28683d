/*
 * Shows licence and usage facts as a headerless, read-only two-column table of label and value.
 * setLicenseInfo builds all rows first, then clears the model and adds them, so each call replaces
 * the whole view. The rows cover licence attributes, a session count, named licences in use, the
 * page count and one row per volume licence, and each optional part is skipped when its argument
 * is null.
 */
package scanclient.gui.admin.licensing;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import scanclient.gui.admin.model.AdminTexts;
import scanclient.model.notification.PageCountNotification;

import daltetec.gui.components.PanelEx;
import daltetec.licensing.License;
import daltetec.licensing.LicenseAttribute;
import daltetec.licensing.volumelic.VolumeLicense;

/**
 * Overview of the licence: its attributes, the sessions and named licences in use, the page
 * count and the volume licences.
 */
public class SystemInfoPanel extends PanelEx {
	private final DefaultTableModel model = new DefaultTableModel(0, 2) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	public SystemInfoPanel() {
		super(new BorderLayout());
		JTable table = new JTable(model);
		table.setName("tblInfo");
		table.setTableHeader(null);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public void setLicenseInfo(License license, List sessions, PageCountNotification pageInfo, List mobileLicenses, List volumeInfo) {
		List<Object[]> rows = new ArrayList<>();
		if (license != null) {
			// Attributes come in LicenseAttribute.values() order, and those without a value get no
			// row.
			for (LicenseAttribute attribute : LicenseAttribute.values()) {
				Object value = license.getAttribute(attribute);
				if (value != null) {
					rows.add(new Object[] { attribute.getDescription(), value });
				}
			}
		}
		// The session row is always shown, with 0 when sessions is null.
		rows.add(new Object[] { AdminTexts.text(this, "Sessions"), sessions != null ? sessions.size() : 0 });
		if (mobileLicenses != null) {
			rows.add(new Object[] { AdminTexts.text(this, "Named licences in use"), mobileLicenses.size() });
		}
		if (pageInfo != null) {
			rows.add(new Object[] { AdminTexts.text(this, "Pages"), AdminTexts.text(this, "{0} of {1}", pageInfo.getPageCount(), pageInfo.getPageLimit()) });
		}
		if (volumeInfo != null) {
			for (Object o : volumeInfo) {
				// Entries that are not VolumeLicense objects are skipped.
				if (o instanceof VolumeLicense) {
					VolumeLicense volume = (VolumeLicense) o;
					rows.add(new Object[] { volume.getDescription(),
							AdminTexts.text(this, "{0} tokens, expires {1}", volume.getNumberOfTokens(), volume.getExpirationDate()) });
				}
			}
		}
		// The model is cleared only after all rows are built, so the table is refilled in one
		// pass.
		model.setRowCount(0);
		for (Object[] row : rows) {
			model.addRow(row);
		}
	}
}
