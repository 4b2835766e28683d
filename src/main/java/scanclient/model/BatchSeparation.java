/*
 * A separation rule that ends the current batch when a page carries a barcode of either configured
 * type; Job treats every such rule as a batch separation.
 */
package scanclient.model;

import com.miriria.tc.model.object.BarcodeType;

/**
 * Separation of batches at patch or job info barcodes: the current batch is closed or suspended.
 */
public class BatchSeparation extends Separation {
	private static final long serialVersionUID = 1L;

	/** What happens to the current batch. */
	public enum BatchAction {
		CLOSE, SUSPEND
	}

	/**
	 * A page carrying the patch code or the job info barcode ends the batch.
	 */
	@Override
	boolean separatesAt(Page page, Document currentDoc) {
		// The first matching barcode decides, and the remaining barcodes are not checked.
		for (BarcodeData bd : page.getBarcodeData()) {
			// Barcodes without a type never match, so a rule with both types unset never
			// separates.
			if (bd.getType() != null && (bd.getType() == patchType || bd.getType() == jobInfoBarcodeType)) {
				return true;
			}
		}
		return false;
	}

	protected BarcodeType patchType;
	protected BarcodeType jobInfoBarcodeType;
	/**
	 * CLOSE unless set otherwise.
	 */
	protected BatchAction batchAction = BatchAction.CLOSE;

	public BarcodeType getPatchType() {
		return patchType;
	}

	public void setPatchType(BarcodeType patchType) {
		this.patchType = patchType;
	}

	public BarcodeType getJobInfoBarcodeType() {
		return jobInfoBarcodeType;
	}

	public void setJobInfoBarcodeType(BarcodeType jobInfoBarcodeType) {
		this.jobInfoBarcodeType = jobInfoBarcodeType;
	}

	public BatchAction getBatchAction() {
		return batchAction;
	}

	public void setBatchAction(BatchAction batchAction) {
		this.batchAction = batchAction;
	}
}
