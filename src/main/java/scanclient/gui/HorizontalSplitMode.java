/*
 * A crop layer mode with one vertical divider at an x position in image pixels, which
 * getSplitPosition returns. The divider starts at half the image width. A press on the divider
 * starts a drag, drag events move it and any release ends it. Painting and hit testing both use
 * getDividerRectangle, which maps the image position to panel coordinates through getPanelRect.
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

/**
 * Cuts the image into a left and a right part at a divider the user drags.
 */
public class HorizontalSplitMode extends CropUIMode {
	private static final int DIVIDER_SIZE = 1;
	private int position;
	private boolean dragging;

	public HorizontalSplitMode(CropLayerUI layerUI) {
		super(layerUI);
		// Uses the image width known when the mode is created; a width of 601 gives 300 through
		// integer division.
		position = getImageWidth() / 2;
	}

	@Override
	public Mode getMode() {
		return Mode.HORIZONTAL_SPLIT;
	}

	@Override
	public void paint(Graphics2D g2, JXLayer layer) {
		Rectangle rect = getDividerRectangle();
		Composite oldComposite = g2.getComposite();
		// A half-transparent white band is filled first. The previous composite is restored before
		// the two edge lines are drawn opaque in the handle colour.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		g2.setPaint(Color.WHITE);
		g2.fill(rect);
		g2.setComposite(oldComposite);
		g2.setPaint(getHandleColor());
		g2.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height);
		g2.drawLine(rect.x + rect.width, rect.y + rect.height, rect.x + rect.width, rect.y);
	}

	@Override
	public void handleMouseEvent(MouseEvent event, JXLayer layer) {
		// While dragging, a release is consumed and ends the drag wherever the pointer is, even
		// away from the divider.
		if (dragging && event.getID() == MouseEvent.MOUSE_RELEASED) {
			event.consume();
			dragging = false;
			return;
		}
		// Events over the divider are consumed, whether or not a drag starts.
		if (getDividerRectangle().contains(event.getPoint())) {
			event.consume();
			if (event.getID() == MouseEvent.MOUSE_PRESSED) {
				dragging = true;
			}
		}
	}

	@Override
	public void handleMouseMotionEvent(MouseEvent event, JXLayer layer) {
		if (event.getID() == MouseEvent.MOUSE_MOVED) {
			setCursor(Cursor.getPredefinedCursor(getDividerRectangle().contains(event.getPoint())
					? Cursor.E_RESIZE_CURSOR : Cursor.DEFAULT_CURSOR));
		} else if (dragging && event.getID() == MouseEvent.MOUSE_DRAGGED) {
			event.consume();
			Point point = toImageCoordinates(event.getPoint());
			// Clamped to 0..image width, so dragging past an edge leaves the divider at that edge;
			// a point x of -20 gives 0.
			position = Math.max(0, Math.min(getImageWidth(), point.x));
			repaint();
		}
	}

	private Rectangle getDividerRectangle() {
		Rectangle r = getPanelRect(new Rectangle(position, 0, DIVIDER_SIZE, getImageHeight() - 1));
		// The hit and paint area is always 4 panel pixels wide, starting one pixel left of the
		// mapped position, whatever the zoom, so the divider stays easy to grab when zoomed out.
		return new Rectangle(r.x - 1, r.y, 4, r.height);
	}

	public int getSplitPosition() {
		return position;
	}
}
