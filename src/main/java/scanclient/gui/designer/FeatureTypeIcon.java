/*
 * Draws a filled, antialiased circle inside a fixed square of size sz and outlines it in dark red.
 * The fill is a diagonal gradient from a lighter to a darker shade of the given colour.
 */
package scanclient.gui.designer;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

import javax.swing.Icon;

import scanclient.util.ColorUtils;

class FeatureTypeIcon implements Icon {

	private final Color clr;
	private final int sz;

	public FeatureTypeIcon(final Color clr, final int sz) {
		this.clr = clr;
		this.sz = sz;
	}

	@Override
	public void paintIcon(final Component c, final Graphics g, final int x0, final int y0) {
		Graphics2D g2d = (Graphics2D) g;

		// The gradient runs from luma 220 at the top-left corner to luma 160 at the bottom-right,
		// so the circle is lighter toward the upper left.
		GradientPaint gp = new GradientPaint(new Point2D.Double(x0, y0), ColorUtils.setLuma(clr, 220),
				new Point2D.Double(x0 + sz, y0 + sz), ColorUtils.setLuma(clr, 160));

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2d.setPaint(gp);

		// Width and height are sz - 1 so the circle and its outline stay within the sz by sz area
		// that getIconWidth and getIconHeight report.
		g.fillOval(x0, y0, sz - 1, sz - 1);

		// setColor replaces the gradient paint, so the outline is drawn in a single solid colour.
		g.setColor(Color.red.darker());
		g.drawOval(x0, y0, sz - 1, sz - 1);
	}

	@Override
	public int getIconWidth() {
		return sz;
	}

	@Override
	public int getIconHeight() {
		return sz;
	}

}
