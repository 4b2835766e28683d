/*
 * Data-free global permission whose shared INSTANCE appears in the Permission.getAllPermissions
 * catalog.
 */
package scanclient.model.auth.perm;

/**
 * Scanning with another page side mode than the job's.
 */
public class OverrideJobScanPageModePermission extends GlobalPermission {
	private static final long serialVersionUID = 1L;

	public static final OverrideJobScanPageModePermission INSTANCE = new OverrideJobScanPageModePermission();
}
