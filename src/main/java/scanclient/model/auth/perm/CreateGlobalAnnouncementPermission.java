/*
 * Global permission for announcements to all users, implied by the administrator permission
 * through GlobalPermission.
 */
package scanclient.model.auth.perm;

/**
 * Creating announcements for all users.
 */
public class CreateGlobalAnnouncementPermission extends GlobalPermission {
	private static final long serialVersionUID = 1L;

	public static final CreateGlobalAnnouncementPermission INSTANCE = new CreateGlobalAnnouncementPermission();
}
