/*
 * Index class that belongs to one job; backupInJob copies it through backup and rebinds the copy
 * to another job, while clone and backup only narrow IndexClass's return type.
 */
package scanclient.model.index;

import scanclient.model.Job;

/**
 * Index class of the batches of one job; it belongs to that job.
 */
public class BatchClass extends IndexClass {
	private static final long serialVersionUID = 1L;

	private Job job;

	public Job getJob() {
		return job;
	}

	public void setJob(Job job) {
		this.job = job;
	}

	/**
	 * @return a backup copy belonging to the given job
	 */
	public BatchClass backupInJob(Job job) {
		BatchClass b = backup();
		// Set after backup so the copy keeps every other setting but belongs to the given job,
		// while this object keeps its own job.
		b.job = job;
		return b;
	}

	@Override
	public BatchClass clone() {
		return (BatchClass) super.clone();
	}

	@Override
	public BatchClass backup() {
		return (BatchClass) super.backup();
	}
}
