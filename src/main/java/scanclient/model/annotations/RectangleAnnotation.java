/*
 * Filled rectangle whose arcRadius starts at 0 and is stored without checks; outline width
 * conversion comes from FilledShape.
 */
package scanclient.model.annotations;

/**
 * A rectangle with optionally rounded corners.
 */
public class RectangleAnnotation extends FilledShape {
	private static final long serialVersionUID = 1L;

	protected double arcRadius;

	public double getArcRadius() {
		return arcRadius;
	}

	public void setArcRadius(double arcRadius) {
		this.arcRadius = arcRadius;
	}
}
