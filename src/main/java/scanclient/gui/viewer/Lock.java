/*
 * Draws the padlock icon in dark grey. An open half-ellipse forms the shackle, and two short legs
 * drop from its ends at 0.28 and 0.72 to the top of a filled rounded rectangle that forms the
 * body.
 */
package scanclient.gui.viewer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.RoundRectangle2D;

/** A padlock (encrypted page). */
public class Lock extends BaseSVGIcon {
	public Lock(int width, int height) {
		super(width, height, Color.DARK_GRAY);
	}

	@Override
	protected void paintShape(Graphics2D g) {
		g.setStroke(new BasicStroke(0.1f));
		g.draw(new Arc2D.Float(0.28f, 0.08f, 0.44f, 0.5f, 0, 180, Arc2D.OPEN));
		g.draw(new java.awt.geom.Line2D.Float(0.28f, 0.33f, 0.28f, 0.45f));
		g.draw(new java.awt.geom.Line2D.Float(0.72f, 0.33f, 0.72f, 0.45f));
		g.fill(new RoundRectangle2D.Float(0.15f, 0.45f, 0.7f, 0.5f, 0.1f, 0.1f));
	}
}
