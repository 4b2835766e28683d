/*
 * Keeps the arguments of one index field recognition result in fields so they can be posted as a
 * Runnable. When run, it passes them unchanged to the listener's perform method, on whatever
 * thread runs it.
 */
package scanclient;

import java.util.List;

import scanclient.model.Document;
import scanclient.model.ExtractionData;
import scanclient.model.index.Field;

/**
 * Hands the result of an index field recognition to the GUI thread.
 */
class ScanClientView$15$1 implements Runnable {
	final ScanClientView$15 listener;
	final Document source;
	final Field field;
	final List<ExtractionData> data;
	final ExtractionData suggestedValue;

	ScanClientView$15$1(ScanClientView$15 listener, Document source, Field field, List<ExtractionData> data,
			ExtractionData suggestedValue) {
		this.listener = listener;
		this.source = source;
		this.field = field;
		this.data = data;
		this.suggestedValue = suggestedValue;
	}

	@Override
	public void run() {
		listener.perform(source, field, data, suggestedValue);
	}
}
