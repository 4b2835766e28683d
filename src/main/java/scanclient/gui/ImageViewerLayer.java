/*
 * Abstract overlay for an ImageViewerPanel. attachedTo and detached set and clear the imageView
 * reference, and most helpers do nothing while it is null. Subclasses must implement render and
 * may override the empty hooks for image changes, resizing, mouse and key events. Repainting,
 * centering and cursor changes are passed on to the attached panel.
 */
package scanclient.gui;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

public abstract class ImageViewerLayer {

    /**
     * Null while the layer is detached; the null checks below rely on this.
     */
    protected ImageViewerPanel imageView;

    // set/remove image for layer
    protected void attachedTo(ImageViewerPanel panel) {
        imageView = panel;
    }

    protected void detached() {
        imageView = null;
    }

    // called when the displayed image has changed
    public void imageChanged() {
    }

    public ImageViewerPanel getImageView() {
        return imageView;
    }

    // get image width and height
    public int width() {
        // Yields -1 when no view is attached, so callers must not treat the result as a real size
        // before attachment.
        return imageView == null ? -1 : imageView.getImageWidth();
    }

    public int height() {
        return imageView == null ? -1 : imageView.getImageHeight();
    }

    // repaint from the layer
    protected void repaint() {
        if (imageView != null) {
            imageView.repaint();
        }
    }

    protected void repaint(Rectangle rect) {
        if (imageView != null) {
            imageView.repaint(rect);
        }
    }

    // render graphics with this layer
    public abstract void render(Graphics2D g2d);

    // viewer has been resized
    public void resized() {
    }

    // process mouse events
    public void processMouseEvent(MouseEvent e) {
    }

    public void processMouseMotionEvent(MouseEvent e) {
    }

    // process keyboard events
    public void processKeyEvent(KeyEvent e) {
    }

    // center to the given rectangle
    protected void centerTo(Rectangle rect) {
        if (imageView != null) {
            imageView.centerToRect(rect);
        }
    }

    // convert a rectangle from viewer coordinates to screen coordinates,
    // keeping its size
    protected Rectangle2D.Double toScreen(Rectangle2D.Double rect) {
        // Casting to int truncates the origin, so (10.7, 20.2) becomes (10, 20) before the panel's
        // screen offset is added, while width and height keep their fractions.
        Point p = new Point((int) rect.getX(), (int) rect.getY());
        // Has no null check, so the layer must be attached when this is called.
        SwingUtilities.convertPointToScreen(p, imageView);
        return new Rectangle2D.Double(p.getX(), p.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Final so every cursor change goes through the panel's updateCursor and is dropped while
     * detached.
     */
    protected final void setCursor(Cursor cursor) {
        if (imageView != null) {
            imageView.updateCursor(cursor);
        }
    }

    /**
     * Static cache shared by all layers and filled on the first call, so every layer receives the
     * same map instance.
     */
    private static Map<?, ?> defaultRenderingHints;

    protected final Map<?, ?> getDefaultRenderingHints() {
        if (defaultRenderingHints != null) {
            return defaultRenderingHints;
        }
        // The hints favour quality over speed by turning on antialiasing for shapes and text,
        // fractional metrics and quality rendering.
        Map<Object, Object> hints = new HashMap<Object, Object>();
        hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        hints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        defaultRenderingHints = hints;
        return hints;
    }
}
