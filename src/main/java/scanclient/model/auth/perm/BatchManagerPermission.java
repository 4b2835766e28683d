/*
 * Access permission for using the batch manager, implied by administrators.
 */
package scanclient.model.auth.perm;

/**
 * Use of the batch manager.
 */
public class BatchManagerPermission extends AccessPermission {
	private static final long serialVersionUID = 1L;

	public static final BatchManagerPermission INSTANCE = new BatchManagerPermission();
}
