package scanclient.model.remote;

import scanclient.model.Job;

/**
 * Publishing of jobs on the server: the client API's operations for published jobs.
 */
public final class JobPublishing {
	private JobPublishing() {
	}

	/** Withdraws the published version of the job. */
	public static void unpublishJob(Remote remote, Job job, int version) {
		remote.call("unpublishJob", job, version);
	}
}
