/*
 * Paints a translucent shadow outside the component's content, on the chosen sides only. The
 * insets reserve shadowSize pixels on each shown side, and paintBorder clips to that band so the
 * rings never cover the content.
 */
package daltetec.gui.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;

import javax.swing.border.AbstractBorder;

/**
 * Border drawing a soft shadow on the chosen sides: shadowSize rings of the shadow color that
 * fade out to the outside.
 */
public class DropShadowBorderEx extends AbstractBorder {

	private final Color shadowColor;
	private final int shadowSize;
	private final float shadowOpacity;
	private final int cornerSize;
	private final boolean top, left, bottom, right;

	public DropShadowBorderEx() {
		// Shadow on the bottom and right only: black, five pixels wide, half opacity, corner arc
		// 12.
		this(Color.black, 5, 0.5f, 12, false, false, true, true);
	}

	public DropShadowBorderEx(Color shadowColor, int shadowSize, float shadowOpacity, int cornerSize, boolean showTop,
			boolean showLeft, boolean showBottom, boolean showRight) {
		this.shadowColor = shadowColor;
		this.shadowSize = shadowSize;
		this.shadowOpacity = shadowOpacity;
		this.cornerSize = cornerSize;
		this.top = showTop;
		this.left = showLeft;
		this.bottom = showBottom;
		this.right = showRight;
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(top ? shadowSize : 0, left ? shadowSize : 0, bottom ? shadowSize : 0, right ? shadowSize : 0);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		Insets i = getBorderInsets(c);
		insets.set(i.top, i.left, i.bottom, i.right);
		return insets;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Paints on a copy so the clip and antialiasing hint do not leak into the caller's
		// Graphics; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Insets in = getBorderInsets(c);
		// The arc is capped at twice the shadow width, e.g. 10 for the default size 5 even though
		// cornerSize is 12.
		int arc = Math.max(0, Math.min(cornerSize, shadowSize * 2));
		Area borderArea = new Area(new Rectangle(x, y, width, height));
		borderArea.subtract(new Area(new Rectangle(x + in.left, y + in.top, width - in.left - in.right,
				height - in.top - in.bottom)));
		g2.clip(borderArea);
		for (int i = 0; i < shadowSize; i++) {
			// ring i: from the content edge (i = 0, darkest) to the outer edge
			float a = shadowOpacity * (shadowSize - i) / shadowSize / shadowSize * 2;
			g2.setColor(new Color(shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue(),
					Math.max(0, Math.min(255, Math.round(a * 255)))));
			// Each ring grows by i+1 only on shown sides; on hidden sides its edge stays inside
			// the content rectangle and is clipped away.
			int rx = x + in.left - (left ? i + 1 : 0);
			int ry = y + in.top - (top ? i + 1 : 0);
			int rw = width - in.left - in.right + (left ? i + 1 : 0) + (right ? i + 1 : 0);
			int rh = height - in.top - in.bottom + (top ? i + 1 : 0) + (bottom ? i + 1 : 0);
			g2.drawRoundRect(rx, ry, rw - 1, rh - 1, arc, arc);
		}
		g2.dispose();
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}
}
