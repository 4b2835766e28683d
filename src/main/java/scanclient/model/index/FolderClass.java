/*
 * Folder-level index class; clone and backup only narrow the inherited copies' return type to
 * FolderClass.
 */
package scanclient.model.index;

/**
 * Index class of folders.
 */
public class FolderClass extends IndexClass {
	private static final long serialVersionUID = 1L;

	@Override
	public FolderClass clone() {
		return (FolderClass) super.clone();
	}

	@Override
	public FolderClass backup() {
		return (FolderClass) super.backup();
	}
}
