/*
 * Adds fill and outline styling to an annotation; both opacities start fully opaque at 1, and
 * colors are stored as plain ints.
 */
package scanclient.model.annotations;

/**
 * An annotation shape with a fill and an outline.
 */
public abstract class FilledShape extends Annotation {
	private static final long serialVersionUID = 1L;

	protected int fillColor;
	protected float fillOpacity = 1f;
	protected int outlineColor;
	protected float outlineOpacity = 1f;
	protected double outlineWidth;

	/**
	 * The font is converted first through the base class, then the outline width. Unlike the font
	 * size, the width is not rounded, so 8 pixels at 300 dpi become 8 / 4.17 = 1.92 points.
	 */
	@Override
	public void toPoints(double pixelsPerPoint) {
		super.toPoints(pixelsPerPoint);
		outlineWidth /= pixelsPerPoint;
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public float getFillOpacity() {
		return fillOpacity;
	}

	public void setFillOpacity(float fillOpacity) {
		this.fillOpacity = fillOpacity;
	}

	public int getOutlineColor() {
		return outlineColor;
	}

	public void setOutlineColor(int outlineColor) {
		this.outlineColor = outlineColor;
	}

	public float getOutlineOpacity() {
		return outlineOpacity;
	}

	public void setOutlineOpacity(float outlineOpacity) {
		this.outlineOpacity = outlineOpacity;
	}

	public double getOutlineWidth() {
		return outlineWidth;
	}

	public void setOutlineWidth(double outlineWidth) {
		this.outlineWidth = outlineWidth;
	}
}
