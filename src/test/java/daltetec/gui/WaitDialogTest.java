/*
 * Checks that WaitDialog.displayEDT runs its work on a thread named WaitDialog and returns only
 * after the work ends. It also checks that the work's exception is rethrown to the caller and that
 * no abort is reported when none happened.
 */
package daltetec.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;


import org.junit.Test;

import scanclient.util.Holder;

public class WaitDialogTest {

	@Test
	public void workRunsToItsEndAndItsErrorsReachTheCaller() throws Exception {
		final Holder<String> h = new Holder<String>();
		// The cast picks the plain Runnable overload. The holder is read right after the call, so
		// the call must wait for the work to finish.
		WaitDialog.displayEDT((WaitDialog.Runnable) dlg -> h.set("done by " + Thread.currentThread().getName()), null, "wait");
		assertEquals("done by WaitDialog", h.get());
		try {
			WaitDialog.displayEDT((WaitDialog.Runnable) dlg -> {
				throw new IllegalStateException("failed");
			}, null, "wait", null, true);
			fail("error lost");
		} catch (IllegalStateException expected) {
			assertEquals("failed", expected.getMessage());
		}
		// The holder starts at true, so a false result proves the callback ran and saw no abort.
		final Holder<Boolean> aborted = new Holder<Boolean>(true);
		WaitDialog.displayEDT((WaitDialog.RunnableAbortable) (dlg, op) -> aborted.set(op.isAborted()), null, "wait", null, false);
		assertEquals(false, aborted.get());
	}
}
