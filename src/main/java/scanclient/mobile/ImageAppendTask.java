/*
 * Hands one page to the producer's image-appended call on whatever thread runs this task, and
 * stores any failure back on the producer.
 */
package scanclient.mobile;

import scanclient.model.Page;

import daltetec.scanning.ScanError;

/**
 * Appends a page to the producer and records any resulting scan error.
 */
class ImageAppendTask implements Runnable {

	final Page page;

	final MobileScannerPageProducer producer;

	ImageAppendTask(MobileScannerPageProducer producer, Page page) {
		this.producer = producer;
		this.page = page;
	}

	@Override
	public void run() {
		try {
			ScanError error = producer.fireImageAppended(page, false, false, null, false, null);
			// A NONE result skips setError, so a success leaves any earlier stored error as it
			// was; a thrown exception is stored as EXCEPTION instead.
			if (error != ScanError.NONE) {
				producer.setError(error);
			}
		} catch (Exception e) {
			producer.setError(ScanError.EXCEPTION);
		}
	}
}
