/*
 * Object permission on a single job id; INSTANCE_ALL_JOBS holds id 0, the all-jobs case, and
 * allObjects returns it so a specific job's permission is implied by it.
 */
package scanclient.model.auth.perm;

/**
 * Access to the job with the given instance id.
 */
public class JobPermission extends ObjectPermission {
	private static final long serialVersionUID = 1L;

	public static final JobPermission INSTANCE_ALL_JOBS = new JobPermission(0);

	JobPermission() {
	}

	public JobPermission(long jobId) {
		super(jobId);
	}

	@Override
	protected ObjectPermission allObjects() {
		return INSTANCE_ALL_JOBS;
	}
}
