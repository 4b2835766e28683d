/*
 * Paints a column of three square dots, stacked vertically and centred horizontally in the target
 * component, as an ellipsis-style icon. Its reported size comes from the dot radius plus a
 * screen-scaled one-pixel gap per dot.
 */
package scanclient.gui.designer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;

import daltetec.gui.utils.SwingUtils;

public class EllipsisIcon extends ImageIcon {

	int radius = 4;
	Color color = Color.black;
	boolean uniformSize = true;
	int onePx = SwingUtils.adjustForScreenResolution(1);


	public EllipsisIcon() {
		this(SwingUtils.adjustForScreenResolution(5), Color.black, true);
	}

	public EllipsisIcon(int radius, Color color, boolean uniformSize) {
		this.radius = radius;
		this.color = color;
		this.uniformSize = uniformSize;
	}

	/* (non-Javadoc)
	 * @see javax.swing.ImageIcon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int gap = SwingUtils.adjustForScreenResolution(1);

		// When a component is given, the dots are laid out over its full bounds and the x and y
		// arguments are ignored; without one, the icon's own size is used.
		int iconWidth = c == null ? getIconWidth() : c.getWidth();
		int iconHeight = c == null ? getIconHeight() : c.getHeight();

		int centerX = (iconWidth - this.radius) / 2;
		int xPos = centerX;
		// Example: height 30, radius 5 and gap 1 put the top dot at (30 - 18) / 3 = 4.
		int yPos = (iconHeight - ((radius + gap) * 3)) / 3;

		Color dotColor = color;
		g.setColor(dotColor);

		// three dots stacked vertically
		for (int i = 0; i < 3; i++) {
			g.fillRect(xPos, yPos + (i * (radius + gap)), this.radius - 1, this.radius - 1);
		}
	}

	/**
	 * {@inheritDoc}.
	 *
	 * @return {@inheritDoc}.
	 */
	@Override
	public int getIconWidth() {
		// With uniformSize the icon is square, as wide as the three-dot height; otherwise it is
		// only one dot wide.
		return this.uniformSize ? this.getIconHeight() : radius;
	}

	/**
	 * {@inheritDoc}.
	 *
	 * @return {@inheritDoc}.
	 */
	@Override
	public int getIconHeight() {
		// Each of the three dots takes radius plus onePx, so radius 5 and onePx 1 give 18.
		return (radius + onePx) * 3;
	}

}
