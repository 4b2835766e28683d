/*
 * Checks that AutoCreateExtractionRulesDialog.findPairs pairs each extracted field with the target
 * field of the same name, once case, blanks and punctuation are ignored.
 */
package scanclient.gui.admin.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import scanclient.gui.admin.model.mapper.DefaultScopedName;
import scanclient.gui.admin.model.mapper.ScopedName;

/**
 * Proposing extraction rules from equally named extracted and target fields.
 */
public class AutoCreateExtractionRulesDialogTest {
	@Test
	public void namesMatchIgnoringCaseBlanksAndPunctuation() {
		List<ScopedName> extracted = Arrays.asList(new DefaultScopedName("invoice_number"), new DefaultScopedName("Total Amount"),
				new DefaultScopedName("Vendor"));
		List<ScopedName> targets = Arrays.asList(new DefaultScopedName("InvoiceNumber", "Invoice"), new DefaultScopedName("total-amount"),
				new DefaultScopedName("Date"));
		// invoice_number meets InvoiceNumber, and "Total Amount" meets total-amount; Vendor and
		// Date have no partner and are dropped. Each pair is {extracted name, target name}, in the
		// order of the extracted list. The target's second constructor argument does not appear in
		// the pair.
		List<String[]> pairs = AutoCreateExtractionRulesDialog.findPairs(extracted, targets);
		assertEquals(2, pairs.size());
		assertArrayEquals(new String[] { "invoice_number", "InvoiceNumber" }, pairs.get(0));
		assertArrayEquals(new String[] { "Total Amount", "total-amount" }, pairs.get(1));
	}
}
