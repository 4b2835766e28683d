package scanclient.gui.model;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.PageSideMode;

import daltetec.licensing.License;
import daltetec.scanning.FileImportInfo;
import daltetec.scanning.ScanError;
import scanclient.gui.EncryptedFileImportDialog;
import scanclient.model.Batch;
import scanclient.model.Page;
import scanclient.util.FileType;
import scanclient.util.FileUtils;
import scanclient.util.GenericReader;
import scanclient.util.Holder;
import scanserver.model.StatsImportedItem;

/**
 * Imports image files as pages: each file starts a new document; encrypted
 * files are decrypted after asking the user for the password.
 */
public abstract class FileImportScanner extends ScanBase {

	private boolean useDefaultDpi = true;
	private final Holder encryptedDialogState = new Holder();

	public FileImportScanner(Batch batch, License license) {
		super(batch, license, false);
	}

	/** The files to import. */
	protected abstract File[] getFiles();

	public void setUseDefaultDpi(boolean useDefaultDpi) {
		this.useDefaultDpi = useDefaultDpi;
	}

	@Override
	public ScanError acquire(int count) throws Exception {
		resetState();
		File[] files = getFiles();
		int pages = 0;
		for (int f = 0; files != null && f < files.length && getError() == ScanError.NONE; f++) {
			File file = files[f];
			FileImportInfo info = new FileImportInfo();
			info.statsItem = new StatsImportedItem();
			if (!prepareFile(file, info)) {
				continue;
			}
			File readable = info.decryptedFile != null ? info.decryptedFile : file;
			GenericReader reader = new GenericReader(readable.getAbsolutePath(), useDefaultDpi);
			try {
				reader.open();
				BufferedImage img;
				for (int i = 0; (img = reader.getImage(i, null, false)) != null; i++) {
					if (count > 0 && pages >= count || getError() != ScanError.NONE) {
						break;
					}
					Page page = createPage(img, reader.getDpiX(), reader.getDpiY());
					Map<Page, Boolean[]> splitMap = new HashMap<Page, Boolean[]>();
					splitMap.put(page, new Boolean[] { i == 0, Boolean.FALSE });
					runOnGuiThread(new ImageAppendTask(this, page, splitMap, info));
					pages++;
				}
			} finally {
				reader.close();
			}
		}
		return getError();
	}

	/**
	 * Asks for the password of an encrypted file.
	 *
	 * @return false when the file is not to be imported
	 */
	private boolean prepareFile(File file, FileImportInfo info) throws Exception {
		FileType type = FileType.detect(file);
		if (!FileUtils.isEncryptedFile(file, type, file.getName())) {
			return true;
		}
		String action = EncryptedFileImportDialog.handleEncryptedFileImport(file, encryptedDialogState,
				new ImportDecryptCallback(this, file.getName(), info), false);
		if (info.decryptedFile == null) {
			logger.debug("encrypted file not imported (" + action + "): " + file);
			return false;
		}
		return true;
	}

	@Override
	public ImageColorMode getEffectiveImageMode() {
		return null;
	}

	@Override
	public PageSideMode getEffectPageSideMode() {
		return null;
	}

	@Override
	public int getEffectiveResolution() {
		return -1;
	}
}
