/*
 * Free-hand stroke stored as an array of move and line steps. toRelative scales the bounding box
 * and every path point by the same page size, so the path stays aligned with the box.
 */
package scanclient.model.annotations;

/**
 * A free-hand highlight: a path of points relative to the page.
 */
public class HighlightAnnotation extends StrokedShape {
	private static final long serialVersionUID = 1L;

	protected HighlightPathElement[] path;

	/** Kind of a path element. */
	public enum HighlightPathElementType {
		MOVE_TO, LINE_TO
	}

	/** One point of the path. */
	public static class HighlightPathElement implements java.io.Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * These fields have no setters; only the outer class changes them, through toRelative.
		 */
		protected HighlightPathElementType type;
		protected double x;
		protected double y;

		public HighlightPathElement(HighlightPathElementType type, double x, double y) {
			this.type = type;
			this.x = x;
			this.y = y;
		}

		public HighlightPathElementType getType() {
			return type;
		}

		public double getX() {
			return x;
		}

		public double getY() {
			return y;
		}
	}

	/**
	 * Each point is scaled in place, so (600, 825) on a 1200 by 1650 page becomes (0.5, 0.5); a
	 * null path is skipped.
	 */
	@Override
	public void toRelative(int pageWidth, int pageHeight) {
		super.toRelative(pageWidth, pageHeight);
		if (path != null) {
			for (HighlightPathElement e : path) {
				e.x /= pageWidth;
				e.y /= pageHeight;
			}
		}
	}

	public HighlightPathElement[] getPath() {
		return path;
	}

	public void setPath(HighlightPathElement[] path) {
		this.path = path;
	}
}
