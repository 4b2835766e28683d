package scanclient.gui.actions;

import scanclient.model.Batch;

import daltetec.gui.WaitDialog;

class DuplicateNodesAction$2 implements WaitDialog.Runnable {
	
	final Batch batch;

	DuplicateNodesAction$2(Batch batch) {
		this.batch = batch;
	}

	@Override
	public void run(WaitDialog dialog) {
		try {
			batch.saveToLocalFile();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
