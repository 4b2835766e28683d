/*
 * Access permission for job administration, implied by the administrator permission.
 */
package scanclient.model.auth.perm;

/**
 * Administration of jobs.
 */
public class AdminJobsPermission extends AccessPermission {
	private static final long serialVersionUID = 1L;

	public static final AdminJobsPermission INSTANCE = new AdminJobsPermission();
}
