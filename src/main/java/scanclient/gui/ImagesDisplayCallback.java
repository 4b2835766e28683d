/*
 * Callback that receives the page and its paint source each time a page image is shown.
 */
package scanclient.gui;

import com.miriria.tc.model.object.ImagePaintSource;

import scanclient.model.Page;

/**
 * Told when the image of a page is shown (e.g. to log who saw which page).
 */
public interface ImagesDisplayCallback {
	void thumbPaint(Page page, ImagePaintSource source);
}
