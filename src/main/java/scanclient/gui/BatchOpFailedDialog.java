/*
 * Maps the items a server reports as failed to batch names and shows them in a scrolling warning
 * dialog; a null or empty report shows nothing and returns false.
 */
package scanclient.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import scanclient.comm.BatchInfo;

/**
 * Tells the user for which batches a batch manager operation had no effect.
 */
public class BatchOpFailedDialog {

	private BatchOpFailedDialog() {
	}

	/**
	 * Shows the names of the batches the server reported (by batch or job id,
	 * or by name); nothing when the report is empty.
	 *
	 * @return true when the report was shown
	 */
	public static boolean displayIfNeeded(Component parent, String message, Collection<BatchInfo> batches,
			List<?> failed) {
		if (failed == null || failed.isEmpty()) {
			return false;
		}
		List<String> lines = describe(batches, failed);
		JOptionPane.showMessageDialog(parent, new Object[] { message, new JScrollPane(new JList<Object>(lines.toArray())) },
				null, JOptionPane.WARNING_MESSAGE);
		return true;
	}

	/** The names of the batches a reported item names; items naming no batch as they are. */
	static List<String> describe(Collection<BatchInfo> batches, List<?> failed) {
		Set<String> res = new LinkedHashSet<String>();
		for (Object item : failed) {
			boolean found = false;
			if (batches != null) {
				for (BatchInfo b : batches) {
					if (item instanceof Number) {
						long id = ((Number) item).longValue();
						// A number matches any of the four ids, so one item can name several
						// batches, e.g. a job id shared by three batches adds all three names.
						if (id == b.id || id == b.batchId || id == b.jobId || id == b.jobInstanceId) {
							res.add(b.batchName);
							found = true;
						}
					} else if (item != null && (item.equals(b.batchName) || item.equals(b.jobName))) {
						res.add(b.batchName);
						found = true;
					}
				}
			}
			if (!found) {
				// Unmatched items are shown as text; the LinkedHashSet drops duplicate names and
				// keeps them in first-seen order.
				res.add(String.valueOf(item));
			}
		}
		return new ArrayList<String>(res);
	}
}
