/*
 * Carries the switches for turning an email into batch nodes: which parts of the message are
 * taken, and which folders and documents are made for the email and for emails embedded in it.
 * Values are compared field by field with equalsWithEmailImportOptions, because neither this class
 * nor ImportOptions overrides equals.
 */
package scanclient.model;

/**
 * How imported emails become nodes: which parts are imported and which folders and documents are made.
 */
public class EmailImportOptions extends ImportOptions {
	private static final long serialVersionUID = 1L;

	/** The options used when a job sets none. */
	public static final EmailImportOptions DEFAULT = new EmailImportOptions();

	/**
	 * On by default are the original email, the attachments and the header; the text, RTF, HTML
	 * and image versions are off.
	 */
	protected boolean importOriginalEmail = true;
	protected boolean importAttachments = true;
	protected boolean importTextVersion;
	protected boolean importRtfVersion;
	protected boolean importHtmlVersion;
	protected boolean importImageVersion;
	protected boolean importIncludeHeader = true;
	/**
	 * On by default are documents and a document for each email; folders, and nodes for embedded
	 * emails, are off.
	 */
	protected boolean createDocuments = true;
	protected boolean createFolder;
	protected boolean createFoldersForEmbeddedEmails;
	protected boolean createDocumentForEmail = true;
	protected boolean createDocumentForEmbeddedEmail;

	public boolean isImportOriginalEmail() {
		return importOriginalEmail;
	}

	public void setImportOriginalEmail(boolean importOriginalEmail) {
		this.importOriginalEmail = importOriginalEmail;
	}

	public boolean isImportAttachments() {
		return importAttachments;
	}

	public void setImportAttachments(boolean importAttachments) {
		this.importAttachments = importAttachments;
	}

	public boolean isImportTextVersion() {
		return importTextVersion;
	}

	public void setImportTextVersion(boolean importTextVersion) {
		this.importTextVersion = importTextVersion;
	}

	public boolean isImportRtfVersion() {
		return importRtfVersion;
	}

	public void setImportRtfVersion(boolean importRtfVersion) {
		this.importRtfVersion = importRtfVersion;
	}

	public boolean isImportHtmlVersion() {
		return importHtmlVersion;
	}

	public void setImportHtmlVersion(boolean importHtmlVersion) {
		this.importHtmlVersion = importHtmlVersion;
	}

	public boolean isImportImageVersion() {
		return importImageVersion;
	}

	public void setImportImageVersion(boolean importImageVersion) {
		this.importImageVersion = importImageVersion;
	}

	public boolean isImportIncludeHeader() {
		return importIncludeHeader;
	}

	public void setImportIncludeHeader(boolean importIncludeHeader) {
		this.importIncludeHeader = importIncludeHeader;
	}

	public boolean isCreateDocuments() {
		return createDocuments;
	}

	public void setCreateDocuments(boolean createDocuments) {
		this.createDocuments = createDocuments;
	}

	public boolean isCreateFolder() {
		return createFolder;
	}

	public void setCreateFolder(boolean createFolder) {
		this.createFolder = createFolder;
	}

	public boolean isCreateFoldersForEmbeddedEmails() {
		return createFoldersForEmbeddedEmails;
	}

	public void setCreateFoldersForEmbeddedEmails(boolean createFoldersForEmbeddedEmails) {
		this.createFoldersForEmbeddedEmails = createFoldersForEmbeddedEmails;
	}

	public boolean isCreateDocumentForEmail() {
		return createDocumentForEmail;
	}

	public void setCreateDocumentForEmail(boolean createDocumentForEmail) {
		this.createDocumentForEmail = createDocumentForEmail;
	}

	public boolean isCreateDocumentForEmbeddedEmail() {
		return createDocumentForEmbeddedEmail;
	}

	public void setCreateDocumentForEmbeddedEmail(boolean createDocumentForEmbeddedEmail) {
		this.createDocumentForEmbeddedEmail = createDocumentForEmbeddedEmail;
	}

	public boolean equalsWithEmailImportOptions(EmailImportOptions o) {
		// True only when all twelve flags match; a null argument gives false. A flag added later
		// must also be added here, or comparisons will ignore it.
		return o != null
				&& importOriginalEmail == o.importOriginalEmail
				&& importAttachments == o.importAttachments
				&& importTextVersion == o.importTextVersion
				&& importRtfVersion == o.importRtfVersion
				&& importHtmlVersion == o.importHtmlVersion
				&& importImageVersion == o.importImageVersion
				&& importIncludeHeader == o.importIncludeHeader
				&& createDocuments == o.createDocuments
				&& createFolder == o.createFolder
				&& createFoldersForEmbeddedEmails == o.createFoldersForEmbeddedEmails
				&& createDocumentForEmail == o.createDocumentForEmail
				&& createDocumentForEmbeddedEmail == o.createDocumentForEmbeddedEmail;
	}
}
