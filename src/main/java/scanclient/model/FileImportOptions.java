/*
 * Carries the switches that decide when imported files get documents of their own; they are
 * compared by value through equalsWithFileImportOptions, since equals is not overridden.
 */
package scanclient.model;

/**
 * How imported files become documents.
 */
public class FileImportOptions extends ImportOptions {
	private static final long serialVersionUID = 1L;

	/** The options used when a job sets none. */
	public static final FileImportOptions DEFAULT = new FileImportOptions();

	protected boolean createDocumentsForMultiDocs;
	protected boolean createDocumentsForEDocs;
	/**
	 * Only one document per file is on by default.
	 */
	protected boolean createDocumentsForEachFile = true;

	public boolean isCreateDocumentsForMultiDocs() {
		return createDocumentsForMultiDocs;
	}

	public void setCreateDocumentsForMultiDocs(boolean createDocumentsForMultiDocs) {
		this.createDocumentsForMultiDocs = createDocumentsForMultiDocs;
	}

	public boolean isCreateDocumentsForEDocs() {
		return createDocumentsForEDocs;
	}

	public void setCreateDocumentsForEDocs(boolean createDocumentsForEDocs) {
		this.createDocumentsForEDocs = createDocumentsForEDocs;
	}

	public boolean isCreateDocumentsForEachFile() {
		return createDocumentsForEachFile;
	}

	public void setCreateDocumentsForEachFile(boolean createDocumentsForEachFile) {
		this.createDocumentsForEachFile = createDocumentsForEachFile;
	}

	public boolean equalsWithFileImportOptions(FileImportOptions o) {
		// A null argument gives false; a flag added later must also be compared here.
		return o != null
				&& createDocumentsForMultiDocs == o.createDocumentsForMultiDocs
				&& createDocumentsForEDocs == o.createDocumentsForEDocs
				&& createDocumentsForEachFile == o.createDocumentsForEachFile;
	}
}
