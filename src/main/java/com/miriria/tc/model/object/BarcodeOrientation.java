/*
 * Four directions in alphabetical order; renaming one breaks matching stored XML values.
 */
package com.miriria.tc.model.object;

/**
 * Reading direction of a barcode; names match the XML values.
 */
public enum BarcodeOrientation {
	BottomToTop,
	LeftToRight,
	RightToLeft,
	TopToBottom
}
