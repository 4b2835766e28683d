/*
 * Global permission with no own data, offered as a shared INSTANCE in
 * Permission.getAllPermissions.
 */
package scanclient.model.auth.perm;

/**
 * Working without connection to the server.
 */
public class WorkOfflinePermission extends GlobalPermission {
	private static final long serialVersionUID = 1L;

	public static final WorkOfflinePermission INSTANCE = new WorkOfflinePermission();
}
