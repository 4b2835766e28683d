/*
 * Activity permission with one shared instance; the private constructor blocks other instances and
 * passes up its fixed activity name.
 */
package scanclient.model.auth.perm;

/**
 * The activity permission for "com.miriria.scan".
 */
public class ScanPermission extends ActivityPermission {
	private static final long serialVersionUID = 1L;

	public static final ScanPermission INSTANCE = new ScanPermission();

	private ScanPermission() {
		super("com.miriria.scan");
	}
}
