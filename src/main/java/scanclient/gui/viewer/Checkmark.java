/*
 * Draws the accepted tick as an icon: a white two-segment path with round caps and joins, its
 * points and its 0.14 stroke width given in the unit square.
 */
package scanclient.gui.viewer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

/** A check mark (accepted). */
public class Checkmark extends BaseSVGIcon {
	public Checkmark(int width, int height) {
		super(width, height, Color.WHITE);
	}

	@Override
	protected void paintShape(Graphics2D g) {
		Path2D p = new Path2D.Float();
		p.moveTo(0.2, 0.55);
		p.lineTo(0.42, 0.75);
		p.lineTo(0.8, 0.28);
		g.setStroke(new BasicStroke(0.14f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.draw(p);
	}
}
