/*
 * Access permission for changing batch properties, implied by the administrator permission through
 * AccessPermission.
 */
package scanclient.model.auth.perm;

/**
 * Changing the properties of batches in the batch manager.
 */
public class BatchManagerChangePropertiesPermission extends AccessPermission {
	private static final long serialVersionUID = 1L;

	public static final BatchManagerChangePropertiesPermission INSTANCE = new BatchManagerChangePropertiesPermission();
}
