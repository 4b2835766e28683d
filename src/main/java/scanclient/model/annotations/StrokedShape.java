/*
 * Adds stroke styling to an annotation, with opacity starting fully opaque at 1.
 */
package scanclient.model.annotations;

/**
 * An annotation drawn as a stroke.
 */
public abstract class StrokedShape extends Annotation {
	private static final long serialVersionUID = 1L;

	protected int strokeColor;
	protected float strokeOpacity = 1f;
	protected double strokeWidth;

	/**
	 * The font is converted first through the base class, then strokeWidth is divided without
	 * rounding, so 4 pixels at 300 dpi give 0.96 points.
	 */
	@Override
	public void toPoints(double pixelsPerPoint) {
		super.toPoints(pixelsPerPoint);
		strokeWidth /= pixelsPerPoint;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public float getStrokeOpacity() {
		return strokeOpacity;
	}

	public void setStrokeOpacity(float strokeOpacity) {
		this.strokeOpacity = strokeOpacity;
	}

	public double getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(double strokeWidth) {
		this.strokeWidth = strokeWidth;
	}
}
