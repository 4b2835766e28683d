/*
 * Global permission for user administration, implied by the administrator permission through
 * GlobalPermission.
 */
package scanclient.model.auth.perm;

/**
 * Administration of users and groups.
 */
public class AdminUsersPermission extends GlobalPermission {
	private static final long serialVersionUID = 1L;

	public static final AdminUsersPermission INSTANCE = new AdminUsersPermission();
}
