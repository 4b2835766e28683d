/*
 * Holds the job a scan runs for and its current batch. The job is fixed, while the batch can be
 * swapped mid-scan through setCurrentBatch.
 */
package scanclient.gui.tasks;

import scanclient.model.Batch;
import scanclient.model.Job;

/**
 * The job and batch a running scan puts its pages into; a batch separation
 * switches the batch while the scan goes on.
 */
public class ScanTaskContext {
	private final Job currentJob;
	private Batch currentBatch;

	public ScanTaskContext(Job job, Batch batch) {
		this.currentJob = job;
		this.currentBatch = batch;
	}

	public Job getCurrentJob() {
		return currentJob;
	}

	public Batch getCurrentBatch() {
		return currentBatch;
	}

	public void setCurrentBatch(Batch batch) {
		this.currentBatch = batch;
	}
}
