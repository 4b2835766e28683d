/*
 * Global permission for announcements to one's groups, implied by the administrator permission
 * through GlobalPermission.
 */
package scanclient.model.auth.perm;

/**
 * Creating announcements for one's groups.
 */
public class CreateGroupAnnouncementPermission extends GlobalPermission {
	private static final long serialVersionUID = 1L;

	public static final CreateGroupAnnouncementPermission INSTANCE = new CreateGroupAnnouncementPermission();
}
