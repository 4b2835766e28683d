/*
 * Data-free global permission exposed as one shared INSTANCE, which the
 * Permission.getAllPermissions catalog also includes.
 */
package scanclient.model.auth.perm;

/**
 * Scanning with another scan profile than the job's.
 */
public class OverrideJobScanProfilePermission extends GlobalPermission {
	private static final long serialVersionUID = 1L;

	public static final OverrideJobScanProfilePermission INSTANCE = new OverrideJobScanProfilePermission();
}
