/*
 * Activity permission with a fixed activity name; the private constructor keeps other code from
 * creating further instances, leaving INSTANCE.
 */
package scanclient.model.auth.perm;

/**
 * The activity permission for "com.miriria.batch.create".
 */
public class CreateBatchPermission extends ActivityPermission {
	private static final long serialVersionUID = 1L;

	public static final CreateBatchPermission INSTANCE = new CreateBatchPermission();

	private CreateBatchPermission() {
		super("com.miriria.batch.create");
	}
}
