/*
 * Holds the settings shared by all separation rules: which new unit a rule starts and the
 * deletePage flag. Each subclass decides, page by page, whether the rule fires. separatesAt is
 * package-private, so only classes in this package can implement it.
 */
package scanclient.model;

/**
 * A rule of a job that starts a new document, folder or batch while scanning.
 */
public abstract class Separation extends AbstractUuidEntity {
	private static final long serialVersionUID = 1L;

	/** What a separation starts. */
	public enum SeparationAction {
		NEW_DOCUMENT, NEW_FOLDER, NEW_BATCH
	}

	/**
	 * Whether the page arriving after the given document (null if none yet) separates.
	 */
	abstract boolean separatesAt(Page page, Document currentDoc);

	/**
	 * A rule starts a new document unless it is set otherwise.
	 */
	protected SeparationAction separationAction = SeparationAction.NEW_DOCUMENT;
	/**
	 * False by default.
	 */
	protected boolean deletePage;

	public SeparationAction getSeparationAction() {
		return separationAction;
	}

	public void setSeparationAction(SeparationAction separationAction) {
		this.separationAction = separationAction;
	}

	public boolean isDeletePage() {
		return deletePage;
	}

	public void setDeletePage(boolean deletePage) {
		this.deletePage = deletePage;
	}
}
