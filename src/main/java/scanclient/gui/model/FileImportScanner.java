/*
 * Turns a list of files into batch pages. acquire asks the subclass for the files, lets the user
 * decrypt encrypted ones, and picks a reader by detected type and the job's options. Each image or
 * eDoc page then goes to GUI-thread tasks that append it, switch batches or delete separator
 * pages. A file that fails is logged and named in the completion message while the run goes on.
 * The run stops on a scan error or at the page limit.
 */
package scanclient.gui.model;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.PageSideMode;

import daltetec.licensing.License;
import daltetec.scanning.FileImportInfo;
import daltetec.scanning.ScanError;
import scanclient.gui.EncryptedFileImportDialog;
import scanclient.model.Batch;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.PageEDoc;
import scanclient.model.Separation;
import scanclient.util.EdocReader;
import scanclient.util.FileType;
import scanclient.util.FileUtils;
import scanclient.util.GenericReader;
import scanclient.util.Holder;
import scanclient.util.ImageImportReader;
import scanclient.util.PDFReader;
import scanclient.util.Reader;
import scanserver.model.StatsImportedItem;

/**
 * Imports image files as pages: each file starts a new document; encrypted
 * files are decrypted after asking the user for the password.
 */
public abstract class FileImportScanner extends ScanBase {

	private boolean useDefaultDpi = true;
	private final Holder encryptedDialogState = new Holder();
	private final List<String> skipped = new ArrayList<String>();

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
		skipped.clear();
		File[] files = getFiles();
		int pages = 0;
		// A null file list imports nothing; any scan error, e.g. from a failed GUI task, ends the
		// run before the next file.
		for (int f = 0; files != null && f < files.length && getError() == ScanError.NONE; f++) {
			File file = files[f];
			FileImportInfo info = new FileImportInfo();
			info.statsItem = new StatsImportedItem();
			Reader reader = null;
			try {
				if (!prepareFile(file, info)) {
					continue;
				}
				// The decrypted copy is read and typed, but the original file's name is kept for
				// titles, messages and logs.
				File readable = info.decryptedFile != null ? info.decryptedFile : file;
				FileType type = FileType.detect(readable);
				reader = createReader(readable, type);
				reader.open();
				// A reader that hands over the whole file is accepted only when the job takes
				// eDocs and the type is a supported document; anything else is skipped as
				// unreadable.
				if (reader.isFile() && !(job().isSupportEDocs() && FileType.isSupportedDocument(type))) {
					throw new IOException("File cannot be read: " + file);
				}
				BufferedImage img = null;
				// A whole-file reader runs the body once, with i at 0; an image reader runs it
				// once per image until getImage returns null, so a file with three images gives i
				// at 0, 1 and 2.
				for (int i = 0; reader.isFile() ? i == 0 : (img = reader.getImage(i, null, false)) != null; i++) {
					// count limits the pages of the whole run, across all files; zero or less
					// means no limit.
					if (count > 0 && pages >= count || getError() != ScanError.NONE) {
						break;
					}
					Page page = reader.isFile() ? createEDocPage(readable, file.getName(), type)
							: createPage(img, reader.getDpiX(), reader.getDpiY());
					if (page == null) {
						continue;
					}
					Separation sep = getBatchSeparation(page);
					if (sep != null) {
						// A page that hits a batch separation first has the batch closed on the
						// GUI thread; a separator page marked for deletion is then removed instead
						// of appended.
						runOnGuiThread(new CloseBatchTask(this, new ScanSession(batch, suspendsBatch(sep)), page));
						if (getError() != ScanError.NONE) {
							break;
						}
						if (sep.isDeletePage()) {
							page.deleteAllFiles();
							runOnGuiThread(new NodesDeletedTask(this, batch, Collections.singletonList(page)));
							continue;
						}
					}
					Map<Page, Boolean[]> splitMap = new HashMap<Page, Boolean[]>();
					// The first slot is true only for i at 0, the first page taken from the file;
					// the second slot is always false.
					splitMap.put(page, new Boolean[] { i == 0, Boolean.FALSE });
					runOnGuiThread(new ImageAppendTask(this, page, splitMap, info));
					pages++;
				}
			} catch (Exception e) {
				// Pages the file produced before the failure stay appended, while the file is
				// still listed as not imported.
				logger.error("file not imported: " + file, e);
				skipped.add(file.getName());
			} finally {
				if (reader != null) {
					reader.close();
				}
			}
		}
		return getError();
	}

	private Job job() {
		return batch.getJob();
	}

	/**
	 * The reader of a file by its type and the job's import options: images through the image
	 * import options when the job has them, PDFs as images or else as eDocs, other documents as
	 * eDocs when the job takes them.
	 */
	private Reader createReader(File file, FileType type) throws IOException {
		String path = file.getAbsolutePath();
		if (FileType.isSupportedImage(type)) {
			return job().getImageImportOptions() != null ? new ImageImportReader(path, job().getImageImportOptions(), useDefaultDpi)
					: new GenericReader(path, useDefaultDpi);
		} else if (type == FileType.PDF && job().isPdfsAsImages()) {
			return new PDFReader(path, job().getRasterizationImportOptions());
		} else if (FileType.isSupportedDocument(type) && job().isSupportEDocs()) {
			return new EdocReader(path);
		}
		throw new IOException("File type not supported: " + type);
	}

	/** Copies a file imported as an eDoc into the batch folder as a page. */
	private Page createEDocPage(File file, String name, FileType type) throws IOException {
		// The extension comes from the original name, so the copy is named like other pages, e.g.
		// the next page name plus .docx, or with no extension at all.
		String ext = FileUtils.extractFileExtension(name);
		PageEDoc page = new PageEDoc();
		page.setBaseFolderEarly(getOutputPath(), false);
		page.setFileName(getNextPageFileName() + (ext.isEmpty() ? "" : "." + ext));
		page.setFileType(type);
		page.setSourceName(name);
		page.setTitle(name);
		// Copies the readable file, which is the decrypted copy when there is one; an existing
		// target or a failed copy throws, and the file is skipped.
		Files.copy(file.toPath(), new File(page.getFullPath()).toPath());
		page.setFullImageExists();
		return page;
	}

	/** Names the files that were not imported. */
	@Override
	public String getCompletionMessage() {
		return skipped.isEmpty() ? null : "Files not imported: " + String.join(", ", skipped);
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
		// Whatever the dialog returns, only a decrypted file lets the import go on.
		if (info.decryptedFile == null) {
			logger.debug("encrypted file not imported (" + action + "): " + file);
			return false;
		}
		return true;
	}

	@Override
	public ImageColorMode getEffectiveImageMode() {
		// Imported files have no scan settings, so image mode and side mode are null and the
		// resolution is -1.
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
