package scanclient.gui.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.Task;

import scanclient.AppConfig;
import scanclient.gui.EncryptedFileImportDialog;
import scanclient.gui.model.AccessRights;
import scanclient.model.PageEDoc;
import scanclient.model.WNode;
import scanclient.util.Holder;

/**
 * Decrypts the selected encrypted e-document pages one after the other: the password dialog is
 * shown for each page, and after a page was decrypted the batch is saved before the next page.
 */
public class DecryptPagesAction extends AbstractContextAction {
	static final Logger logger = Logger.getLogger(DecryptPagesAction.class);

	private final Holder dialogState = new Holder();

	public DecryptPagesAction(ContextProvider contextProvider) {
		super(contextProvider);
		setInternationalizedName("Decrypt");
	}

	@Override
	protected String getI18NKey() {
		return "DecryptPagesAction.name";
	}

	@Override
	public boolean isAvailable() {
		return AccessRights.getInstance().hasPermission(AccessRights.Permission.NEW_PAGE);
	}

	@Override
	public boolean isContextActionEnabled() {
		return !getEncryptedPages().isEmpty();
	}

	private List<PageEDoc> getEncryptedPages() {
		List<PageEDoc> pages = new ArrayList<PageEDoc>();
		List<WNode> selection = getSelection();
		if (selection != null) {
			for (WNode node : selection) {
				if (node instanceof PageEDoc && ((PageEDoc) node).isEncrypted()) {
					pages.add((PageEDoc) node);
				}
			}
		}
		return pages;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialogState.set(null);
		performDecryption(getEncryptedPages(), 0);
	}

	/** Decrypts the page at itemIdx, then goes on with the next one. */
	void performDecryption(List encryptedPages, int itemIdx) {
		if (itemIdx >= encryptedPages.size()) {
			return;
		}
		PageEDoc page = (PageEDoc) encryptedPages.get(itemIdx);
		String result = EncryptedFileImportDialog.handleDecryptPageAction(page, dialogState,
				new DecryptPagesAction$1(this, page), false);
		if (EncryptedFileImportDialog.ACTION_DECRYPT.equals(result)) {
			SaveBatchTask task = new SaveBatchTask(page);
			task.addTaskListener(new DecryptPagesAction$2(this, null, encryptedPages, itemIdx));
			AppConfig.executeTask(task);
		} else if (EncryptedFileImportDialog.ACTION_DO_NOT_DECRYPT.equals(result)) {
			performDecryption(encryptedPages, itemIdx + 1);
		}
	}

	/** Saves the batch of a decrypted page. */
	private static class SaveBatchTask extends Task<Void, Void> {
		private final PageEDoc page;

		SaveBatchTask(PageEDoc page) {
			super(Application.getInstance());
			this.page = page;
		}

		@Override
		protected Void doInBackground() throws Exception {
			page.getBatch().saveToLocalFile();
			return null;
		}
	}
}
