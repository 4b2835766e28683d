/*
 * Checks that PlainDocumentLimited cuts text to a maximum length, including text already in the
 * field, and that CustomSpinnerDateModel accepts a null date and reports a change when a date
 * returns after none.
 */
package scanclient.gui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Date;

import javax.swing.JTextField;

import org.junit.Test;

public class TextInputLimitsTest {

	@Test
	public void aLimitedFieldCutsWhatDoesNotFit() {
		JTextField txt = new JTextField("abcdef");
		// The limit also applies to the six characters already present, so "abcdef" becomes
		// "abcd".
		PlainDocumentLimited.limitMaxLength(txt, 4);
		assertEquals("the text there is cut too", "abcd", txt.getText());
		txt.setText("xy");
		txt.replaceSelection("");
		txt.setCaretPosition(2);
		// With the caret after "xy", only two of the three inserted characters fit under the limit
		// of 4, which gives "xy12".
		txt.replaceSelection("123");
		assertEquals("xy12", txt.getText());
	}

	@Test
	public void aDateSpinnerModelMayHoldNoDate() {
		CustomSpinnerDateModel m = new CustomSpinnerDateModel();
		m.setValue(null);
		assertNull(m.getValue());
		assertNull(m.getDate());
		assertNotNull("stepping from no date starts at today", m.getNextValue());
		Date d = new Date(0);
		m.setValue(d);
		assertEquals(d, m.getValue());
	}

	@Test
	public void aDateSpinnerModelTellsWhenTheSameDateComesBackAfterNone() {
		Date d = new Date(0);
		CustomSpinnerDateModel m = new CustomSpinnerDateModel();
		m.setValue(d);
		m.setValue(null);
		int[] changes = { 0 };
		m.addChangeListener(e -> changes[0]++);
		// The listener was added after the value became null. Going from null back to the earlier
		// date counts as exactly one change.
		m.setValue(d);
		assertEquals(d, m.getValue());
		assertEquals(1, changes[0]);
	}
}
