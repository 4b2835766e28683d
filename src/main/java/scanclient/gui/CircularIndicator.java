package scanclient.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Decorates an Icon with a circular indicator.
 * 
 * Width and height both equal the larger side of the decorated icon plus
 * twice the padding.
 */
public class CircularIndicator implements Icon {
	private int PADDING = 5;
	private Color color;
	private Icon encapsulated;
	private Boolean rendersBorder = false;

	/**
	 * Whether the padding area is painted
	 */
	public Boolean paintPadding = true;

	/**
	 * This color is used to fill the padding area
	 */
	public Color paddingColor = Color.WHITE;

	/**
	 * Creates the indicator using default padding value and without border.
	 * 
	 * @param icon
	 *            The icon to decorate
	 * @param color
	 *            The color for the circular indicator
	 */
	public CircularIndicator(Icon icon, Color color) {
		this.encapsulated = icon;
		this.color = color;
	}

	/**
	 * 
	 * @param icon
	 *            The icon to decorate
	 * @param color
	 *            The color for the circular indicator
	 * @param padding
	 *            Padding value
	 * @param rendersBorder
	 *            Defines whether a border for the circular indicator should be
	 *            drawn or not
	 */
	public CircularIndicator(Icon icon, Color color, int padding, Boolean rendersBorder) {
		this.encapsulated = icon;
		this.color = color;
		this.PADDING = padding;
		this.rendersBorder = rendersBorder;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int width = getIconWidth();
		int height = getIconHeight();
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		if (paintPadding) {
			g2.setColor(paddingColor);
			g2.fillOval(x, y, width, height);
		}
		if (rendersBorder) {
			g2.setColor(color);
			g2.drawOval(x, y, width, height);
		}
		g2.setPaint(color);
		encapsulated.paintIcon(c, g2, x + (width - encapsulated.getIconWidth()) / 2,
				y + (height - encapsulated.getIconHeight()) / 2);
	}

	@Override
	public int getIconWidth() {
		return Math.max(encapsulated.getIconWidth(), encapsulated.getIconHeight()) + 2 * PADDING;
	}

	@Override
	public int getIconHeight() {
		return Math.max(encapsulated.getIconWidth(), encapsulated.getIconHeight()) + 2 * PADDING;
	}
}
