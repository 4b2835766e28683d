/*
 * Image operations that a viewer asks its batch screen to perform on pages; the implementation
 * decides how the page images change. ImageViewerPanel uses adjustBrightnessContrast for its
 * brightness dialog and extractPages for applying crop regions.
 */
package scanclient.gui;

import java.awt.Rectangle;
import java.util.List;

import scanclient.model.Page;

/**
 * Image operations on pages of a batch, carried out by the screen that shows the batch.
 */
public interface IBatchActions {
	void rotatePages(List<Page> pages, int angleDeg);

	void invertPages(List<Page> pages);

	void extractPages(Page page, List<Rectangle> rects);

	void adjustBrightnessContrast(List<Page> pages, float brightness, float contrast);

	void deskewPages(List<Page> pages);

	void removeBlackBorder(List<Page> pages, boolean allSides);

	void restoreImage(List<Page> pages, int steps, boolean removeSteps);
}
