package scanclient.gui.actions;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.Batch;
import scanclient.model.WNode;

import daltetec.gui.WaitDialog;

class DuplicateNodesAction$1 implements WaitDialog.Runnable {
    
	final int insertIndex;
    
	final List selection;
    
	final boolean keepIndexData;
    
	final Batch batch;
    
	final WNode receivingNode;
    
	final ArrayList duplicated;

	DuplicateNodesAction$1(int insertIndex, List selection,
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
			
			synchronized (batch) {
				receivingNode.insert(n, insertAt++);
				duplicated.add(n);
				batch.getOrCreateStatsBatchSession().incrementPagesAdded(n.getPageCount());
			}
		}
	}
}
