/*
 * Stroked bracket whose arcRadius starts at 0 and tipPosition at 0.5; both are stored unchecked,
 * and the stroke width is converted through StrokedShape.
 */
package scanclient.model.annotations;

/**
 * A bracket with rounded corners and a tip.
 */
public class BracketsAnnotation extends StrokedShape {
	private static final long serialVersionUID = 1L;

	protected double arcRadius;
	protected double tipPosition = 0.5;

	public double getArcRadius() {
		return arcRadius;
	}

	public void setArcRadius(double arcRadius) {
		this.arcRadius = arcRadius;
	}

	public double getTipPosition() {
		return tipPosition;
	}

	public void setTipPosition(double tipPosition) {
		this.tipPosition = tipPosition;
	}
}
