/*
 * Activity permission with one shared instance: the private constructor keeps INSTANCE the only
 * object and passes the superclass its fixed activity name.
 */
package scanclient.model.auth.perm;

/**
 * The activity permission for "com.miriria.index".
 */
public class IndexPermission extends ActivityPermission {
	private static final long serialVersionUID = 1L;

	public static final IndexPermission INSTANCE = new IndexPermission();

	private IndexPermission() {
		super("com.miriria.index");
	}
}
