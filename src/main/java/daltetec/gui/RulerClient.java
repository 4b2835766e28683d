package daltetec.gui;

import java.awt.Point;

/**
 * A view that rulers are drawn for: it tells the scale and where the page starts.
 */
public interface RulerClient {

	/** Screen pixels per inch of the shown page at the current zoom. */
	double getPixelsPerInch();

	/** Position of the page's top left corner in the ruled component. */
	Point getRulerOrigin();
}
