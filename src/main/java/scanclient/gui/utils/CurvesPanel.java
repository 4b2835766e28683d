/*
 * Paints three layered sine curves over the base panel background, each thicker and fainter than
 * the last. When not fixed, their phase comes from the clock, so they move only as the panel is
 * repainted.
 */
package scanclient.gui.utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import daltetec.gui.components.BasePanel;

/**
 * Panel drawing soft curves over its background; the curves move with the
 * time on each repaint unless they are fixed.
 */
public class CurvesPanel extends BasePanel {

	private Color curvesColor = new Color(114, 182, 216);
	private boolean fixedCurves;
	private boolean paintCurves = true;
	private int maxAlpha = 90;

	public CurvesPanel() {
		super();
	}

	public void setCurvesColor(Color curvesColor) {
		this.curvesColor = curvesColor;
		repaint();
	}

	public void setFixedCurves(boolean fixedCurves) {
		this.fixedCurves = fixedCurves;
		repaint();
	}

	public void setPaintCurves(boolean paintCurves) {
		this.paintCurves = paintCurves;
		repaint();
	}

	public void setMaxAlpha(int maxAlpha) {
		this.maxAlpha = maxAlpha;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (!paintCurves || curvesColor == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// One full cycle every 20 seconds: 5000 ms into the cycle gives a phase of π/2; fixed
		// curves always use 0.6.
		double phase = fixedCurves ? 0.6 : (System.currentTimeMillis() % 20000L) / 20000.0 * 2 * Math.PI;
		int w = getWidth(), h = getHeight();
		for (int i = 0; i < 3; i++) {
			// With maxAlpha 90 the curves get alpha 90, 60 and 30, clamped to the 0 to 255 range.
			int alpha = Math.max(0, Math.min(255, maxAlpha - i * maxAlpha / 3));
			g2.setColor(new Color(curvesColor.getRed(), curvesColor.getGreen(), curvesColor.getBlue(), alpha));
			g2.setStroke(new BasicStroke(1.5f + i));
			GeneralPath p = new GeneralPath();
			// Example with height 200: curve 0 swings 36 pixels around y 110, curve 2 swings 64
			// pixels around y 150.
			double amp = h * (0.18 + 0.07 * i);
			double base = h * (0.55 + 0.1 * i);
			p.moveTo(0, base + amp * Math.sin(phase + i));
			// Points every 8 pixels run one step past the width so the line reaches the right
			// edge; Math.max guards against a zero width.
			for (int x = 8; x <= w + 8; x += 8) {
				p.lineTo(x, base + amp * Math.sin(phase + i + x * Math.PI / Math.max(1, w) * (1.2 + 0.3 * i)));
			}
			g2.draw(p);
		}
		g2.dispose();
	}
}
