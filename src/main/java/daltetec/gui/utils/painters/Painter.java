/*
 * Contract for drawing a background of a given size into a graphics context.
 */
package daltetec.gui.utils.painters;

import java.awt.Graphics2D;

/**
 * Paints a background into an area of the given size.
 */
public interface Painter {

	void paint(Graphics2D g, Object component, int width, int height);
}
