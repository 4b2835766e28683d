/*
 * Data-free global permission with a shared INSTANCE listed by Permission.getAllPermissions.
 */
package scanclient.model.auth.perm;

/**
 * Deleting one's own batches.
 */
public class OwnBatchesPermission extends GlobalPermission {
	private static final long serialVersionUID = 1L;

	public static final OwnBatchesPermission INSTANCE = new OwnBatchesPermission();
}
