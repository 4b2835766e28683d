/*
 * Global permission carrying no fields of its own; its shared INSTANCE is one entry of
 * Permission.getAllPermissions.
 */
package scanclient.model.auth.perm;

/**
 * Scanning with another resolution than the job's.
 */
public class OverrideJobScanResolutionPermission extends GlobalPermission {
	private static final long serialVersionUID = 1L;

	public static final OverrideJobScanResolutionPermission INSTANCE = new OverrideJobScanResolutionPermission();
}
