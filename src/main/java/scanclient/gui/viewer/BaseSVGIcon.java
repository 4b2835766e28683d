/*
 * Base for icons drawn as shapes rather than images. paintIcon copies the graphics, turns on
 * anti-aliasing, moves to the icon position and scales the unit square to the icon size. It then
 * lets the subclass draw its shape in the current colour.
 */
package scanclient.gui.viewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * A vector icon drawn with Java2D at any size, in one colour.
 */
public abstract class BaseSVGIcon implements Icon {
	protected final int width;
	protected final int height;
	protected Color color;

	protected BaseSVGIcon(int width, int height, Color color) {
		this.width = width;
		this.height = height;
		this.color = color;
	}

	public void setColor(Color color) {
		// Takes effect on the next paint; nothing is repainted here.
		this.color = color;
	}

	/** Draws the shape in a unit square (0..1 on both axes). */
	protected abstract void paintShape(Graphics2D g);

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.translate(x, y);
		// After scaling, one unit equals the full width or height, so a shape from 0.25 to 0.75 on
		// a 16 pixel icon spans pixels 4 to 12. Stroke widths scale too, so they must be given in
		// units.
		g2.scale(width, height);
		g2.setColor(color);
		paintShape(g2);
		g2.dispose();
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}
}
