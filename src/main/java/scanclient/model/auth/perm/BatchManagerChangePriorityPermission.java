/*
 * Access permission for changing batch priority, implied by the administrator permission through
 * AccessPermission.
 */
package scanclient.model.auth.perm;

/**
 * Changing the priority of batches in the batch manager.
 */
public class BatchManagerChangePriorityPermission extends AccessPermission {
	private static final long serialVersionUID = 1L;

	public static final BatchManagerChangePriorityPermission INSTANCE = new BatchManagerChangePriorityPermission();
}
