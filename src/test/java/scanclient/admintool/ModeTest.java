/*
 * Checks that Mode.valueOfIgnoreCase trims surrounding blanks and ignores case. It must return
 * null, not throw, for an unknown name or for null.
 */
package scanclient.admintool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The admin tool's mode as given on the command line or in its settings file. */
public class ModeTest {

	@Test
	public void modeNamesAreMatchedIgnoringCase() {
		assertEquals(Mode.TrxHtml, Mode.valueOfIgnoreCase("trxhtml"));
		assertEquals(Mode.IttcLs, Mode.valueOfIgnoreCase(" ITTCLS "));
		assertEquals(Mode.ReleaseD, Mode.valueOfIgnoreCase("ReleaseD"));
		assertNull(Mode.valueOfIgnoreCase("server"));
		assertNull(Mode.valueOfIgnoreCase(null));
	}
}
