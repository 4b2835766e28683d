/*
 * Global permission with no data of its own, reached through the shared INSTANCE that
 * Permission.getAllPermissions lists.
 */
package scanclient.model.auth.perm;

/**
 * Scanning with another image mode than the job's.
 */
public class OverrideJobScanImageModePermission extends GlobalPermission {
	private static final long serialVersionUID = 1L;

	public static final OverrideJobScanImageModePermission INSTANCE = new OverrideJobScanImageModePermission();
}
