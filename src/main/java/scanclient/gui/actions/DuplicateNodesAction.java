/*
 * Duplicates the selected nodes next to the last of them and saves the batch. For non-page nodes,
 * actionPerformed first asks whether index data is kept. It then runs InsertDuplicatesTask and
 * SaveBatchTask one after the other through a wait dialog, firing a NODES_DUPLICATED event with
 * the copies between them. A failure in either step is logged and does not stop what follows.
 */
package scanclient.gui.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import daltetec.gui.WaitDialog;
import scanclient.AppConfig;
import scanclient.model.Batch;
import scanclient.model.Page;
import scanclient.model.WNode;

/**
 * Base of the actions duplicating the selected nodes: the copies are inserted after the last
 * selected node and the batch is saved.
 */
public abstract class DuplicateNodesAction extends AbstractContextAction {
	private static final Logger logger = Logger.getLogger(DuplicateNodesAction.class);

	public DuplicateNodesAction(ContextProvider contextProvider) {
		super(contextProvider);
	}

	@Override
	public boolean isContextActionEnabled() {
		List<WNode> selection = getSelection();
		// Only the first selected node is checked for a batch; the others are not checked.
		return selection != null && !selection.isEmpty() && selection.get(0).getBatch() != null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		List<WNode> selection = getSelection();
		WNode last = selection.get(selection.size() - 1);
		// All copies go into the parent of the last selected node, right after it, in selection
		// order. Example: selected nodes at indices 1 and 3 of that parent give copies at indices
		// 4 and 5.
		WNode receivingNode = (WNode) last.getParent();
		Batch batch = last.getBatch();
		boolean keepIndexData = true;
		// Pages keep their index data without asking. For other nodes, Cancel or closing the
		// dialog ends the action before anything changes.
		if (!(last instanceof Page)) {
			int answer = JOptionPane.showConfirmDialog(AppConfig.getMainWindow(),
					getTransMsg("DuplicateNodesAction.keepIndexData",
						"Keep the index data of the duplicated nodes?"), (String) getValue(NAME),
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (answer != JOptionPane.YES_OPTION && answer != JOptionPane.NO_OPTION) {
				return;
			}
			keepIndexData = answer == JOptionPane.YES_OPTION;
		}
		ArrayList<WNode> duplicated = new ArrayList<WNode>();
		try {
			WaitDialog.displayEDT(new InsertDuplicatesTask(last.getNodeIndex() + 1, selection, keepIndexData, batch,
					receivingNode, duplicated), AppConfig.getMainWindow(), (String) getValue(NAME), null, true);
		} catch (Exception ex) {
			logger.error("duplicating nodes failed", ex);
		}
		// Fired even when inserting failed part-way, carrying the copies made up to then, so
		// listeners see exactly what was inserted.
		fireInternalBatchStructureModified(
				new InternalBatchStructureModifiedEvent(InternalBatchStructureChangeType.NODES_DUPLICATED, duplicated));
		try {
			WaitDialog.displayEDT(new SaveBatchTask(batch), AppConfig.getMainWindow(), (String) getValue(NAME), null, true);
		} catch (Exception ex) {
			logger.error("saving the batch failed", ex);
		}
	}

	private static class InsertDuplicatesTask implements WaitDialog.Runnable {

		final int insertIndex;

		final List selection;

		final boolean keepIndexData;

		final Batch batch;

		final WNode receivingNode;

		final ArrayList duplicated;

		InsertDuplicatesTask(int insertIndex, List selection,
				boolean keepIndexData, Batch batch, WNode receivingNode,
				ArrayList duplicated) {
			this.insertIndex = insertIndex;
			this.selection = selection;
			this.keepIndexData = keepIndexData;
			this.batch = batch;
			this.receivingNode = receivingNode;
			this.duplicated = duplicated;
		}

		@Override
		public void run(WaitDialog dialog) {
			WNode first = null;
			int insertAt = insertIndex;
			for (WNode origNode : (List<WNode>) selection) {
				WNode n = origNode.duplicate(keepIndexData);
				if (first == null) {
					first = n;
				}

				// Each insertion and its page count for the batch statistics happen under the
				// batch lock, so code synchronizing on the batch never sees a copy inserted but
				// not yet counted.
				synchronized (batch) {
					receivingNode.insert(n, insertAt++);
					duplicated.add(n);
					batch.getOrCreateStatsBatchSession().incrementPagesAdded(n.getPageCount());
				}
			}
		}
	}

	private static class SaveBatchTask implements WaitDialog.Runnable {

		final Batch batch;

		SaveBatchTask(Batch batch) {
			this.batch = batch;
		}

		@Override
		public void run(WaitDialog dialog) {
			try {
				batch.saveToLocalFile();
			} catch (Exception ex) {
				// run cannot declare checked exceptions, so a failed save is rethrown unchecked.
				throw new RuntimeException(ex);
			}
		}
	}
}
