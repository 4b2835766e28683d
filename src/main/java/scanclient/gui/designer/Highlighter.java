/*
 * Callback that receives match highlights, each holding a confidence and the rectangles of the
 * match and its group.
 */
package scanclient.gui.designer;

import java.awt.geom.Rectangle2D;
import java.util.List;

@FunctionalInterface
interface Highlighter {
	void displayHighlights(List<MatchHighlight> highlights);


	public record MatchHighlight(double confidence, List<Rectangle2D> matchRects, List<Rectangle2D> groupRects) {
	}
}
