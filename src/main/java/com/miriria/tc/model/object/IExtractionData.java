/*
 * Scripts can read a recognized value and its confidence, but nothing here lets them change
 * either.
 */
package com.miriria.tc.model.object;

/**
 * A value recognized for a field (e.g. by OCR) with its confidence, as handed to scripts.
 */
public interface IExtractionData {
	String getValue();

	double getConfidence();

	double getMinConfidence();

	/**
	 * @return true if the confidence is below the minimum confidence
	 */
	boolean hasLowConfidence();
}
