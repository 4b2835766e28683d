/*
 * Draws the rejected icon: two white round-capped strokes crossing diagonally between 0.28 and
 * 0.72 of the unit square.
 */
package scanclient.gui.viewer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/** A cross (rejected). */
public class Rejected extends BaseSVGIcon {
	public Rejected(int width, int height) {
		super(width, height, Color.WHITE);
	}

	@Override
	protected void paintShape(Graphics2D g) {
		g.setStroke(new BasicStroke(0.14f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.draw(new Line2D.Float(0.28f, 0.28f, 0.72f, 0.72f));
		g.draw(new Line2D.Float(0.72f, 0.28f, 0.28f, 0.72f));
	}
}
