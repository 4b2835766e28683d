/*
 * Fills an area with a solid or gradient paint, either drawing directly or drawing once into an
 * off-screen image that is reused while the size stays the same. paint chooses between the cached
 * and direct path, and fill does the drawing.
 */
package daltetec.gui.utils.painters;

import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Fills the whole area with a paint. A stretched paint is given in a 0..1 unit space and scaled to
 * the area; a cacheable painter keeps the last rendering for the same size.
 */
public class MattePainter implements Painter {

	private final Paint paint;
	private boolean paintStretched;
	private boolean cacheable;
	/**
	 * Last rendering, valid only for its own width and height; the setters clear it so the next
	 * paint redraws.
	 */
	private BufferedImage cache;

	public MattePainter(Paint paint) {
		this.paint = paint;
	}

	public MattePainter(Paint paint, boolean paintStretched) {
		this(paint);
		this.paintStretched = paintStretched;
	}

	public void setPaintStretched(boolean paintStretched) {
		this.paintStretched = paintStretched;
		cache = null;
	}

	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
		cache = null;
	}

	public Paint getFillPaint() {
		return paint;
	}

	@Override
	public void paint(Graphics2D g, Object component, int width, int height) {
		// Returns before creating an image, since BufferedImage rejects a zero or negative size.
		if (width <= 0 || height <= 0)
			return;
		if (cacheable) {
			if (cache == null || cache.getWidth() != width || cache.getHeight() != height) {
				cache = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D cg = cache.createGraphics();
				fill(cg, width, height);
				cg.dispose();
			}
			g.drawImage(cache, 0, 0, null);
		} else
			fill(g, width, height);
	}

	private void fill(Graphics2D g, int width, int height) {
		Paint p = paint;
		// Works on a copy so the scale transform and paint stay out of the caller's graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		if (paintStretched && (p instanceof LinearGradientPaint || p instanceof GradientPaint)) {
			// The unit square then covers the whole area: for 200 by 50, a gradient from (0,0) to
			// (0,1) runs from the top edge to the bottom edge.
			g2.transform(AffineTransform.getScaleInstance(width, height));
			g2.setPaint(p);
			g2.fill(new java.awt.geom.Rectangle2D.Double(0, 0, 1, 1));
		} else {
			g2.setPaint(p);
			g2.fillRect(0, 0, width, height);
		}
		g2.dispose();
	}
}
