/*
 * Paints a ContentProvider scaled by one zoom factor. The caller sets that factor in the ZOOM
 * style; in the fit styles it is recomputed from the panel size. The target zoomLevel and the
 * painted shownZoom differ only while a short timer animation moves one toward the other. Painting
 * and centering use shownZoom. The fit styles recompute the zoom on every layout and content
 * change. ZOOM keeps the caller's factor and allows a custom origin for scrolling.
 */
package daltetec.gui.components;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Shows content (an image by default) fitted to the panel's width, height or page, or at a zoom
 * level. Changes of zoomLevel and style are told to property change listeners.
 */
public class ImagePanel extends JPanel {

	public static final String PROP_ZOOM_LEVEL = "zoomLevel";
	public static final String PROP_STYLE = "style";

	public enum Style {
		FIT_WIDTH, FIT_HEIGHT, FIT_PAGE, ZOOM
	}

	/** What the panel shows, in content pixels. */
	public interface ContentProvider {
		int getContentWidth();

		int getContentHeight();

		void paintContent(Graphics2D g);
	}

	/**
	 * Default content; a null image has size 0, so nothing is painted.
	 */
	private static class ImageContent implements ContentProvider {
		private final BufferedImage image;

		ImageContent(BufferedImage image) {
			this.image = image;
		}

		public int getContentWidth() {
			return image == null ? 0 : image.getWidth();
		}

		public int getContentHeight() {
			return image == null ? 0 : image.getHeight();
		}

		public void paintContent(Graphics2D g) {
			if (image != null)
				g.drawImage(image, 0, 0, null);
		}
	}

	/**
	 * With the 20 ms timer, an animated zoom change takes about 100 ms.
	 */
	private static final int ANIMATION_STEPS = 5;

	private ContentProvider contentProvider = new ImageContent(null);
	private Style style = Style.FIT_PAGE;
	private float zoomLevel = 1f;
	/**
	 * The zoom actually painted; it lags zoomLevel while an animation runs.
	 */
	private float shownZoom = 1f;
	private float alpha = 1f;
	private boolean animatedZooming = true;
	private Timer animation;
	/** Where the content's top left corner is drawn; null: centered (top left when larger). */
	private Point origin;

	public ImagePanel() {
		setOpaque(false);
	}

	public void setImage(BufferedImage image) {
		setContentProvider(new ImageContent(image));
	}

	public void setContentProvider(ContentProvider provider) {
		contentProvider = provider;
		// New content resets any scrolling back to the centered position.
		origin = null;
		if (style != Style.ZOOM)
			updateFitZoom();
		repaint();
	}

	public ContentProvider getContentProvider() {
		return contentProvider;
	}

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		Style old = this.style;
		this.style = style;
		if (style != Style.ZOOM)
			origin = null;
		// The style event is fired before the fitted zoom is recomputed, so listeners get the
		// style event first and the zoom event after it.
		firePropertyChange(PROP_STYLE, old, style);
		if (style != Style.ZOOM)
			updateFitZoom();
	}

	public float getZoomLevel() {
		return zoomLevel;
	}

	/** Shows the content at the zoom level (1 = 100%); the style becomes ZOOM. */
	public void setZoomLevel(float zoom) {
		// The style event is fired only when the style really changes.
		if (style != Style.ZOOM) {
			Style old = style;
			style = Style.ZOOM;
			firePropertyChange(PROP_STYLE, old, style);
		}
		applyZoom(zoom);
	}

	private void applyZoom(float zoom) {
		float old = zoomLevel;
		zoomLevel = zoom;
		if (animation != null)
			animation.stop();
		// An animation starts from the zoom now painted, so an interrupted animation goes on from
		// where it was drawn. Going from 1.0 to 2.0 paints 1.2, 1.4, 1.6, 1.8 and 2.0. When the
		// panel is not showing, or the zoom is unchanged, the zoom is set at once.
		if (animatedZooming && isShowing() && old != zoom) {
			final float from = shownZoom;
			final int[] step = { 0 };
			animation = new Timer(20, e -> {
				step[0]++;
				shownZoom = from + (zoomLevel - from) * step[0] / ANIMATION_STEPS;
				if (step[0] >= ANIMATION_STEPS)
					((Timer) e.getSource()).stop();
				repaint();
			});
			animation.start();
		} else {
			shownZoom = zoom;
			repaint();
		}
		// Listeners get the target zoom at once, before any animation has finished.
		firePropertyChange(PROP_ZOOM_LEVEL, old, zoom);
	}

	/** Position in the panel of the content's top left corner. */
	public Point getImageOrigin() {
		if (origin != null)
			return new Point(origin);
		double w = contentProvider.getContentWidth() * shownZoom, h = contentProvider.getContentHeight() * shownZoom;
		// Content 800x600 at zoom 0.5 in a 400x400 panel gives (0, 50). Content larger than the
		// panel is clamped to 0, so it is drawn from the top left.
		return new Point((int) Math.max(0, (getWidth() - w) / 2), (int) Math.max(0, (getHeight() - h) / 2));
	}

	/** Moves the content (scrolling); null centers it again. */
	public void setImageOrigin(Point p) {
		origin = p == null ? null : new Point(p);
		repaint();
	}

	public void setAnimatedZooming(boolean animated) {
		animatedZooming = animated;
	}

	/** Opacity (0-1) the content is drawn with. */
	public void setAlpha(float alpha) {
		this.alpha = alpha;
		repaint();
	}

	private void updateFitZoom() {
		int cw = contentProvider.getContentWidth(), ch = contentProvider.getContentHeight();
		int w = getWidth() - getInsets().left - getInsets().right;
		int h = getHeight() - getInsets().top - getInsets().bottom;
		// Without a size or content there is no ratio; the zoom stays as it is until a later
		// layout.
		if (cw <= 0 || ch <= 0 || w <= 0 || h <= 0)
			return;
		float zx = (float) w / cw, zy = (float) h / ch;
		// Content 800x600 in 400x400 gives zx 0.5 and zy about 0.667. FIT_WIDTH uses 0.5,
		// FIT_HEIGHT uses 0.667, and FIT_PAGE takes the smaller, 0.5, so the whole content fits.
		float z = style == Style.FIT_WIDTH ? zx : style == Style.FIT_HEIGHT ? zy : Math.min(zx, zy);
		if (z != zoomLevel)
			applyZoom(z);
	}

	@Override
	public void doLayout() {
		super.doLayout();
		// Each resize fits the content again, except in ZOOM.
		if (style != Style.ZOOM)
			updateFitZoom();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int cw = contentProvider.getContentWidth(), ch = contentProvider.getContentHeight();
		if (cw <= 0 || ch <= 0)
			return;
		// Works on a copy, so the hints, composite and transform do not leak into later painting
		// of this Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		if (alpha < 1f)
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, alpha)));
		Point o = getImageOrigin();
		// Translating before scaling keeps the origin in panel pixels while the content draws in
		// its own pixels.
		g2.translate(o.x, o.y);
		g2.scale(shownZoom, shownZoom);
		contentProvider.paintContent(g2);
		g2.dispose();
	}
}
