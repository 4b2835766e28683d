/*
 * A batch tree node that groups documents, with covariant clone and duplicate, and with statistics
 * support turned on.
 */
package scanclient.model;

/**
 * A folder of a batch, grouping documents.
 */
public class Folder extends WNode {
	private static final long serialVersionUID = 1L;

	@Override
	public Folder clone() {
		return (Folder) super.clone();
	}

	@Override
	public Folder duplicate(boolean keepIndexData) {
		return (Folder) super.duplicate(keepIndexData);
	}

	@Override
	public boolean supportsStats() {
		return true;
	}
}
