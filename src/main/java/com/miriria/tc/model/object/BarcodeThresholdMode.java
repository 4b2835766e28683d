/*
 * Three modes in alphabetical order; ordinal() and values() follow it.
 */
package com.miriria.tc.model.object;

/**
 * Binarization threshold mode of the barcode reader.
 */
public enum BarcodeThresholdMode {
	Automatic,
	Fixed,
	Multiple
}
