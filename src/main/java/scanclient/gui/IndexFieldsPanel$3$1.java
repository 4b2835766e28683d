package scanclient.gui;

import daltetec.gui.WaitDialog;
import scanclient.ocr.AsyncIndexZoneRecognition;

/**
 * Shows the progress of the recognition of one field in the wait dialog.
 */
class IndexFieldsPanel$3$1 implements AsyncIndexZoneRecognition.IProgressListener {
	final IndexFieldsPanel$3 owner;
	final WaitDialog dialog;

	IndexFieldsPanel$3$1(IndexFieldsPanel$3 owner, WaitDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void progress(int done, int total) {
		if (dialog != null) {
			dialog.setMessage(owner.owner.getTransMsg("recognitionProgress", done, total));
		}
	}
}
