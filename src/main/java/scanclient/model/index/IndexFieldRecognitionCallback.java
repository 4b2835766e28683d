package scanclient.model.index;

import java.util.List;

import scanclient.model.Document;
import scanclient.model.ExtractionData;

/**
 * Told when the recognition of an index field's zones on a document is done.
 */
public interface IndexFieldRecognitionCallback {
	/**
	 * @param data all values recognized for the field
	 * @param suggestedValue the value chosen for the field, or null
	 */
	void indexFieldRecognitionCompleted(Document source, Field field, List<ExtractionData> data, ExtractionData suggestedValue);
}
