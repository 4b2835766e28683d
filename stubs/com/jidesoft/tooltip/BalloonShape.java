// Stand-in for the commercial JIDE Components interface com.jidesoft.tooltip.BalloonShape (no registry serves it).
package com.jidesoft.tooltip;

import java.awt.Insets;
import java.awt.Shape;

/** The outline of a balloon tip. */
public interface BalloonShape {
	/** @return the outline filling a balloon of the given size */
	Shape createOutline(int width, int height);

	/** @return the room the outline takes around the content */
	Insets getInsets();
}
