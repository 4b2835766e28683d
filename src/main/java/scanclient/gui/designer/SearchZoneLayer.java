/*
 * Mouse events arrive in component coordinates and are converted to image pixels, using the image
 * panel's origin and zoom, before any handling. A left press records dragStart. Each drag replaces
 * the zone with the normalized rectangle between dragStart and the mouse, clamped to the image.
 * The release commits the zone and clears dragStart. render fills the image minus the zone and the
 * holes with a translucent colour, outlines the zone, then lets the subclass paint on top;
 * subclasses hook in through paint, getHoles, mousePressed and mouseMoved.
 */
package scanclient.gui.designer;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import scanclient.gui.ImageViewerLayer;

import daltetec.gui.components.ImagePanel;

/**
 * Layer of the image viewer that dims the image outside a search zone (and outside the "holes"
 * subclasses keep bright) and lets the user draw a new search zone with the mouse. Zones are
 * normalized (0..1 of the image); the layer paints and gets its mouse events in image pixels.
 */
public abstract class SearchZoneLayer extends ImageViewerLayer {
	private static final Color DIM = new Color(0, 0, 0, 70);
	private static final Color OUTLINE = new Color(50, 120, 220);

	/**
	 * Defaults to the whole image; setSearchZone falls back to this for null or empty input.
	 */
	private Rectangle2D searchZone = new Rectangle2D.Double(0, 0, 1, 1);
	private Point dragStart;

	/** @return the search zone, normalized to the image size */
	public Rectangle2D getSearchZone() {
		// Returns a copy, so callers can change the zone only through setSearchZone.
		return new Rectangle2D.Double(searchZone.getX(), searchZone.getY(), searchZone.getWidth(), searchZone.getHeight());
	}

	public void setSearchZone(Rectangle2D zone) {
		searchZone = zone == null || zone.isEmpty() ? new Rectangle2D.Double(0, 0, 1, 1)
				: new Rectangle2D.Double(zone.getX(), zone.getY(), zone.getWidth(), zone.getHeight());
		repaint();
	}

	/** Paints what the subclass shows, in image pixels. */
	protected abstract void paint(Graphics2D g);

	/** @return normalized regions that are not dimmed */
	protected List<Rectangle2D> getHoles() {
		return Collections.emptyList();
	}

	/**
	 * @return the normalized rectangle in the coordinates the layer paints and gets mouse events in;
	 *         the image viewer hands its layers image pixels, so this is normalizedToImage
	 */
	protected Rectangle normalizedToViewer(Rectangle2D r) {
		return normalizedToImage(r);
	}

	/** @return the normalized rectangle in image pixels */
	protected Rectangle normalizedToImage(Rectangle2D r) {
		// Negative sizes count as zero. Example: for a 2000 by 1000 image, (0.1, 0.2, 0.5, 0.3)
		// becomes x 200, y 200, width 1000, height 300.
		int w = Math.max(width(), 0), h = Math.max(height(), 0);
		return new Rectangle((int) Math.round(r.getX() * w), (int) Math.round(r.getY() * h),
				(int) Math.round(r.getWidth() * w), (int) Math.round(r.getHeight() * h));
	}

	@Override
	public void render(Graphics2D g2d) {
		// Without an image size there is nothing to dim and nothing to scale against.
		if (width() <= 0 || height() <= 0) {
			return;
		}
		// Draws on a copy so that the composite, colour and stroke set here stay local; the copy
		// is disposed in finally.
		Graphics2D g = (Graphics2D) g2d.create();
		try {
			g.addRenderingHints(getDefaultRenderingHints());
			Area dimmed = new Area(new Rectangle(0, 0, width(), height()));
			dimmed.subtract(new Area(normalizedToViewer(searchZone)));
			for (Rectangle2D hole : getHoles()) {
				dimmed.subtract(new Area(normalizedToViewer(hole)));
			}
			g.setComposite(AlphaComposite.SrcOver);
			g.setColor(DIM);
			g.fill(dimmed);
			g.setColor(OUTLINE);
			g.setStroke(new BasicStroke(2f));
			g.draw(normalizedToViewer(searchZone));
			paint(g);
		}
		finally {
			g.dispose();
		}
	}

	/** Called with the event in image pixels; starts drawing a new search zone unless consumed. */
	protected void mousePressed(MouseEvent evt) {
		// A subclass that overrides this can consume the event before calling it, which stops the
		// press from starting a drag.
		if (!evt.isConsumed() && SwingUtilities.isLeftMouseButton(evt)) {
			dragStart = evt.getPoint();
		}
	}

	/** Called with the event in image pixels when the mouse moves over the layer. */
	protected void mouseMoved(MouseEvent evt) {
	}

	/**
	 * Depth-first search that returns the first image panel in the component tree.
	 */
	private static ImagePanel findImagePanel(Component c) {
		if (c instanceof ImagePanel) {
			return (ImagePanel) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				ImagePanel found = findImagePanel(child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** @return the event with its point in image pixels, or null without image */
	private MouseEvent toImageEvent(MouseEvent e) {
		ImagePanel panel = getImageView() == null ? null : findImagePanel(getImageView());
		if (panel == null || e.getComponent() == null) {
			return null;
		}
		Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), panel);
		Point origin = panel.getImageOrigin();
		float zoom = panel.getZoomLevel();
		// Example: origin (10, 20), zoom 0.5 and mouse point (110, 70) give the image pixel (200,
		// 100).
		int x = Math.round((p.x - origin.x) / zoom), y = Math.round((p.y - origin.y) / zoom);
		return new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx(), x, y, e.getClickCount(),
				e.isPopupTrigger(), e.getButton());
	}

	private Rectangle2D normalizedDrag(Point end) {
		double w = width(), h = height();
		// Either drag direction gives the same rectangle, clamped to the image. Example: for a
		// 1000 by 500 image, start (900, 100) and end (-50, 300) give x from 0 to 0.9 and y from
		// 0.2 to 0.6, so (0, 0.2, 0.9, 0.4). A drag wholly beyond one edge has no positive size.
		double x1 = Math.max(0, Math.min(dragStart.x, end.x)) / w, y1 = Math.max(0, Math.min(dragStart.y, end.y)) / h;
		double x2 = Math.min(w, Math.max(dragStart.x, end.x)) / w, y2 = Math.min(h, Math.max(dragStart.y, end.y)) / h;
		return new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
	}

	@Override
	public void processMouseEvent(MouseEvent e) {
		MouseEvent ie = toImageEvent(e);
		if (ie == null) {
			return;
		}
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			mousePressed(ie);
		}
		else if (e.getID() == MouseEvent.MOUSE_RELEASED && dragStart != null) {
			Rectangle2D zone = normalizedDrag(ie.getPoint());
			dragStart = null;
			// Zones narrower or shorter than half a percent of the image, such as 10 pixels of a
			// 2000-pixel width, are not passed to setSearchZone; the release is consumed either
			// way.
			if (zone.getWidth() > 0.005 && zone.getHeight() > 0.005) {
				setSearchZone(zone);
			}
			ie.consume();
		}
		// Copies the consumed state back to the original event, which is the one the caller sees.
		if (ie.isConsumed()) {
			e.consume();
		}
	}

	@Override
	public void processMouseMotionEvent(MouseEvent e) {
		MouseEvent ie = toImageEvent(e);
		if (ie == null) {
			return;
		}
		if (e.getID() == MouseEvent.MOUSE_DRAGGED && dragStart != null) {
			Rectangle2D zone = normalizedDrag(ie.getPoint());
			if (!zone.isEmpty()) {
				// Assigned directly rather than through setSearchZone, so no copy is made during
				// the drag. Empty rectangles are skipped, so the zone never collapses mid-drag.
				searchZone = zone;
				repaint();
			}
			ie.consume();
		}
		else if (e.getID() == MouseEvent.MOUSE_MOVED) {
			mouseMoved(ie);
		}
		if (ie.isConsumed()) {
			e.consume();
		}
	}
}
