/*
 * Adds a horizontal divider to the crop layer that the user drags up or down over the image, and
 * reports the divider's row in image pixels through getSplitPosition. A mouse press inside the
 * divider band starts a drag. Drag events then move the divider, keeping it between 0 and the
 * image height. The next release ends the drag. Painting and hit-testing use the same band
 * rectangle, so the grab area matches what is drawn.
 */
package scanclient.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.jdesktop.jxlayer.JXLayer;

public class VerticalSplitMode extends CropUIMode {
	private static Color HANDLE_FILL_COLOR = Color.YELLOW;
	private static final int HANDLE_WIDTH = 7;
	private static final int HANDLE_HEIGHT = 5;
	private static final int DIVIDER_SIZE = 1;

	/**
	 * Divider row in image coordinates. It starts at half the image height, for example 500 for a
	 * 1000-pixel-high image.
	 */
	private int position;

	public VerticalSplitMode(CropLayerUI layerUI) {
		super(layerUI);
		position = getImageHeight() / 2;
	}

	@Override
	public Mode getMode() {
		return Mode.VERTICAL_SPLIT;
	}

	@Override
	public void paint(Graphics2D g2, JXLayer layer) {
		Rectangle rect = getDividerRectangle();
		// The old composite is restored after the 50% white fill so that the handle lines, and
		// anything painted later, are drawn opaque.
		Composite oldComposite = g2.getComposite();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		g2.setPaint(Color.WHITE);
		g2.fill(rect);
		g2.setComposite(oldComposite);

		g2.setPaint(getHandleColor());

		// Only the top and bottom edges of the band are stroked; the vertical ends stay unframed.
		g2.drawLine(rect.x, rect.y, rect.x + rect.width, rect.y);
		g2.drawLine(rect.x + rect.width, rect.y + rect.height, rect.x, rect.y
				+ rect.height);
	}

	/**
	 * Set by a press inside the band and cleared by the next release. Drag events move the divider
	 * only while it is true.
	 */
	private boolean dragging = false;

	@Override
	public void handleMouseEvent(MouseEvent event, JXLayer layer) {
		// The release is checked before the hit test, so releasing the button outside the band
		// still ends the drag.
		if (dragging && event.getID() == MouseEvent.MOUSE_RELEASED) {
			event.consume();
			dragging = false;
			return;
		}
		Point point = event.getPoint();
		// Events inside the band are consumed, so other handlers that check for consumed events
		// leave them alone.
		if (getDividerRectangle().contains(point)) {
			event.consume();
			if (event.getID() == MouseEvent.MOUSE_PRESSED) {
				dragging = true;
			}
		}
	}

	@Override
	public void handleMouseMotionEvent(MouseEvent event, JXLayer layer) {
		if (event.getID() == MouseEvent.MOUSE_MOVED) {
			Point point = event.getPoint();
			if (getDividerRectangle().contains(point)) {
				setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
			} else {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		} else {
			if (dragging) {
				if (event.getID() == MouseEvent.MOUSE_DRAGGED) {
					event.consume();
					// The clamp works in image pixels. With an image 800 high, y = -5 gives 0, y =
					// 900 gives 800, and y = 300 stays 300.
					Point point = toImageCoordinates(event.getPoint());
					if (point.y < 0) {
						position = 0;
					} else if (point.y >= getImageHeight()) {
						position = getImageHeight();
					} else {
						position = point.y;
					}
					repaint();
				}
			}
		}
	}

	/**
	 * Maps a one-pixel image row to panel coordinates, then widens it to a 4-pixel band starting
	 * one pixel above the row, which makes the grab area larger than the divider line itself.
	 */
	private Rectangle getDividerRectangle() {
		Rectangle dividerRect = getPanelRect(new Rectangle(0, position,
				getImageWidth() - 1, DIVIDER_SIZE));
		Rectangle rect = new Rectangle(dividerRect.x, dividerRect.y
				- 1, dividerRect.width,
				4);
		return rect;
	}

	public int getSplitPosition() {
		return position;
	}

}
