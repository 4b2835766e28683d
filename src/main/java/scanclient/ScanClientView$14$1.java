/*
 * Runs on the Swing event thread after an OCR availability change. It pushes the language list and
 * enabled flag into each image viewer's tools panel. Then, if a batch is open in index mode, it
 * clears earlier Tesseract results and starts zone recognition again on the batch's work node.
 */
package scanclient;

import com.miriria.tc.model.object.RecognitionEngine;

import java.util.Arrays;
import java.util.List;

import scanclient.gui.ImageViewerPanel;
import scanclient.ocr.AsyncIndexZoneRecognition;

class ScanClientView$14$1 implements Runnable {
	
	@Override
	public void run() {
		// Null slots in the viewer array are skipped, so a partly filled array is accepted.
		for (ImageViewerPanel ivp : listener.view.getImageViewers()) {
			if (ivp != null) {
				ivp.getImageToolsPanel().setRBOCRLanguages(langs);
				ivp.getImageToolsPanel().setRBOcrEnabled(available);
			}
		}
		if (listener.view.currentBatch != null) {
			if (listener.view.indexMode) {
				AsyncIndexZoneRecognition.getInstance().clearResults(Arrays.asList(RecognitionEngine.OCR_TESSERACT));
				AsyncIndexZoneRecognition.getInstance().performRecognitionOnNode(
					listener.view.currentBatch.getWorkNode());
			}
		}
	}

	ScanClientView$14$1(final ScanClientView$14 listener, final List langs, final Boolean available) {
		this.listener = listener;
		this.langs = langs;
		this.available = available;
	}

	final ScanClientView$14 listener;

	final List langs;

	final Boolean available;
}
