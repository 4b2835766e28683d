package scanclient.gui.model;

import scanclient.model.Batch;
import scanclient.model.BatchSeparation;
import scanclient.model.Page;

/**
 * Creates a new batch for a batch separation, starting with the given page.
 */
public interface BatchFactory {
	public Batch getNewBatch(BatchSeparation separation, Page firstPage);
}
