package scanclient.gui;

import java.util.function.Consumer;

import daltetec.gui.WaitDialog;

/**
 * Shows the progress messages of the field recognition in the wait dialog.
 */
class IndexFieldsPanel$3$1 implements Consumer<String> {
	final IndexFieldsPanel$3 owner;
	final WaitDialog dialog;

	IndexFieldsPanel$3$1(IndexFieldsPanel$3 owner, WaitDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void accept(String message) {
		if (dialog != null && message != null) {
			dialog.setMessage(message);
		}
	}
}
