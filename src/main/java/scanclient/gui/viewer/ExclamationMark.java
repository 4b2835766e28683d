/*
 * Draws the warning icon: a thick round-capped vertical stroke in the upper part of the unit
 * square with a filled dot below it, in the colour passed to BaseSVGIcon.
 */
package scanclient.gui.viewer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

/** An exclamation mark (something below was rejected). */
public class ExclamationMark extends BaseSVGIcon {
	public ExclamationMark(int width, int height) {
		super(width, height, new Color(0xE0, 0x8A, 0x00));
	}

	@Override
	protected void paintShape(Graphics2D g) {
		g.setStroke(new BasicStroke(0.16f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.draw(new Line2D.Float(0.5f, 0.15f, 0.5f, 0.6f));
		g.fill(new Ellipse2D.Float(0.41f, 0.74f, 0.18f, 0.18f));
	}
}
