/*
 * Global permission without own fields; its shared INSTANCE is the one
 * Permission.getAllPermissions puts in its catalog.
 */
package scanclient.model.auth.perm;

/**
 * Opening the private batches of other users.
 */
public class PrivateBatchesOfOthersPermission extends GlobalPermission {
	private static final long serialVersionUID = 1L;

	public static final PrivateBatchesOfOthersPermission INSTANCE = new PrivateBatchesOfOthersPermission();
}
