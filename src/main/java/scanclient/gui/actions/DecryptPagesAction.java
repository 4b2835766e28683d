/*
 * Decrypts the encrypted e-document pages in the selection, one page at a time. actionPerformed
 * collects the pages and starts performDecryption at index 0. Each step shows the password dialog
 * for one page, and PageDecryptCallback does the decryption itself. After a decryption, the batch
 * is saved in a background task whose NextPageListener starts the next step; a skipped page moves
 * on at once, and any other dialog result ends the run.
 */
package scanclient.gui.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.Task;
import org.jdesktop.application.TaskEvent;
import org.jdesktop.application.TaskListener;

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

	/**
	 * Cleared at the start of each run and passed to every dialog call of that run. Whatever the
	 * dialog stores in it carries from one page to the next, but not into a later run.
	 */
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
		// Offered only to users allowed to add pages; whether it is enabled depends on the
		// selection.
		return AccessRights.getInstance().hasPermission(AccessRights.Permission.NEW_PAGE);
	}

	@Override
	public boolean isContextActionEnabled() {
		// Enabled only when the selection holds at least one encrypted PageEDoc; other nodes are
		// ignored.
		return !getEncryptedPages().isEmpty();
	}

	/**
	 * Recomputed on each call, so it reflects the selection at that moment. Example: two encrypted
	 * pages and one plain page yield a list of the two encrypted ones.
	 */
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
		// Reaching the end of the list stops the chain; an empty list returns at once.
		if (itemIdx >= encryptedPages.size()) {
			return;
		}
		PageEDoc page = (PageEDoc) encryptedPages.get(itemIdx);
		String result = EncryptedFileImportDialog.handleDecryptPageAction(page, dialogState,
				new PageDecryptCallback(this, page), false);
		// After a decryption, the next step waits until the save task finishes; after a skip, it
		// follows at once. Any other result stops the run and leaves later pages encrypted.
		// Example with three pages: decrypting page 0 saves first, then the listener starts page
		// 1; skipping page 1 starts page 2 directly.
		if (EncryptedFileImportDialog.ACTION_DECRYPT.equals(result)) {
			SaveBatchTask task = new SaveBatchTask(page);
			// The listener carries the list and the current index, so the step after the save
			// continues at itemIdx + 1.
			task.addTaskListener(new NextPageListener(this, null, encryptedPages, itemIdx));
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
			// Runs off the event thread and saves the whole batch of the page, not just the page.
			page.getBatch().saveToLocalFile();
			return null;
		}
	}

	private static class PageDecryptCallback implements EncryptedFileImportDialog.DecryptFileCallback {
		final PageEDoc page;

		final DecryptPagesAction owner;

		PageDecryptCallback(DecryptPagesAction owner, PageEDoc doc) {
			this.owner = owner;
			this.page = doc;
		}

		@Override
		public void decrypt(File encDoc, byte[] hash) throws Exception {
			// Logs the file name before decrypting with the given hash. On failure it logs the
			// error and rethrows, so the failure still reaches the caller.
			try {
				DecryptPagesAction.logger.debug(String.format(logMessages[0], encDoc.getName()));
				this.page.decrypt(hash);
			} catch (Exception e) {
				DecryptPagesAction.logger.error(String.format(logMessages[1], encDoc.getName(), e));
				throw e;
			}
		}

		private static final String[] logMessages;

		// Decodes the obfuscated string table
		static {
			String[] decoded = new String[2];
			int count = 0;
			String encoded = "";
			int encodedLength = "".length();
			char chunkLength = '\u0012';
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					int key;
					switch (j % 7) {
						case 0:
							key = 100;
							break;
						case 1:
							key = 59;
							break;
						case 2:
							key = 82;
							break;
						case 3:
							key = 14;
							break;
						case 4:
							key = 3;
							break;
						case 5:
							key = 39;
							break;
						default:
							key = 39;
							break;
					}
					chars[j] = (char) (chars[j] ^ (95 ^ key));
				}
				decoded[count++] = new String(chars).intern();
				if ((pos += chunkLength) < encodedLength) {
					chunkLength = encoded.charAt(pos);
					continue;
				}
				break;
			}
			logMessages = decoded;
		}
	}

	private static class NextPageListener extends TaskListener.Adapter {
		final File toDelete;
		final List encryptedPages;
		final int itemIdx;
		final DecryptPagesAction owner;

		NextPageListener(DecryptPagesAction owner, File toDelete, List encryptedPages, int itemIdx) {
			this.owner = owner;
			this.toDelete = toDelete;
			this.encryptedPages = encryptedPages;
			this.itemIdx = itemIdx;
		}

		@Override
		public void finished(TaskEvent event) {
			if (this.toDelete != null) {
				this.toDelete.delete();
			}

			this.owner.performDecryption(this.encryptedPages, this.itemIdx + 1);
		}
	}
}
