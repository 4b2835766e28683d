// Stand-in for the commercial JIDE Components class com.jidesoft.tooltip.shapes.RectangularShape (no registry serves it).
package com.jidesoft.tooltip.shapes;

import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import com.jidesoft.tooltip.BalloonShape;

/** A rectangular balloon outline with rounded corners of a given size (0 = square). */
public class RectangularShape implements BalloonShape {
	private int cornerSize = 10;

	public int getCornerSize() {
		return cornerSize;
	}

	public void setCornerSize(int cornerSize) {
		this.cornerSize = cornerSize;
	}

	@Override
	public Shape createOutline(int width, int height) {
		return new RoundRectangle2D.Float(0, 0, width, height, cornerSize, cornerSize);
	}

	@Override
	public Insets getInsets() {
		int m = 2 + cornerSize / 4;
		return new Insets(m, m, m, m);
	}
}
