/*
 * Checks the columns and values that NamedLicensesTableModel derives from named licence entries,
 * for both kinds of table.
 */
package scanclient.gui.admin.licensing;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

import daltetec.licensing.NamedLicenseEntry;

/**
 * The named (device) licences of the licence administration.
 */
public class NamedLicensesTableModelTest {
	@Test
	public void leasedLicencesShowWhenTheyCanBeFreed() {
		Date taken = new Date(1_000_000L);
		// With true and 2, the table gets a third column holding the entry's time plus 2 hours.
		// For example, 1,000,000 ms + 2 × 3,600,000 ms = 8,200,000 ms.
		NamedLicensesTableModel leased = new NamedLicensesTableModel(true, 2);
		leased.setEntries(Arrays.asList(new NamedLicenseEntry("tablet-1", taken.getTime())));
		assertEquals(3, leased.getColumnCount());
		assertEquals("tablet-1", leased.getValueAt(0, 0));
		assertEquals(taken, leased.getValueAt(0, 1));
		assertEquals(new Date(1_000_000L + 2 * 3600_000L), leased.getValueAt(0, 2));

		NamedLicensesTableModel banned = new NamedLicensesTableModel(false, 30);
		// With false the table has two columns, and null entries give an empty table rather than
		// an error.
		banned.setEntries(null);
		assertEquals(2, banned.getColumnCount());
		assertEquals(0, banned.getRowCount());
	}
}
