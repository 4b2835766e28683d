/*
 * Access permission for changing batch mode, implied by the administrator permission through
 * AccessPermission.
 */
package scanclient.model.auth.perm;

/**
 * Changing the mode of batches in the batch manager.
 */
public class BatchManagerChangeModePermission extends AccessPermission {
	private static final long serialVersionUID = 1L;

	public static final BatchManagerChangeModePermission INSTANCE = new BatchManagerChangeModePermission();
}
