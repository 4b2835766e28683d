/*
 * Two views; a listener can branch on this to handle each view differently.
 */
package com.miriria.tc.model.object;

/**
 * The view an image was painted in, told to image display listeners.
 */
public enum ImagePaintSource {
	PAGE_VIEWER,
	BATCH_OVERVIEW
}
