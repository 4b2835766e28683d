/*
 * Checks how BatchOpFailedDialog.describe turns a failure report of mixed entries into batch
 * names. It also checks that displayIfNeeded shows nothing for an empty report.
 */
package scanclient.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import scanclient.comm.BatchInfo;

public class BatchOpFailedDialogTest {

	@Test
	public void reportedIdsAndNamesAreShownAsBatchNames() {
		BatchInfo a = new BatchInfo();
		a.id = 5;
		a.jobId = 70;
		a.batchName = "A";
		BatchInfo b = new BatchInfo();
		b.id = 6;
		b.jobId = 71;
		b.batchName = "B";
		// 71L matches the jobId of b (not its id of 6) and gives "B". "A" is a known batch name
		// and stays as it is. "unknown" matches nothing and is passed through unchanged.
		assertEquals(Arrays.asList("B", "A", "unknown"),
				BatchOpFailedDialog.describe(Arrays.asList(a, b), Arrays.asList(71L, "A", "unknown")));
		// displayIfNeeded returns false here, so no window is opened even though the parent is
		// null.
		assertFalse("an empty report shows nothing",
				BatchOpFailedDialog.displayIfNeeded(null, "m", Arrays.asList(a), Collections.emptyList()));
	}
}
