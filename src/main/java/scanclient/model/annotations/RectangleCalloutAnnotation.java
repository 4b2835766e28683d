/*
 * Filled rectangle carrying four callout values, all starting at 0 and stored unchecked by their
 * setters. Only the font and outline width take part in toPoints, and toRelative leaves these
 * values alone, so neither conversion rescales them.
 */
package scanclient.model.annotations;

/**
 * A rectangle with a callout pointer.
 */
public class RectangleCalloutAnnotation extends FilledShape {
	private static final long serialVersionUID = 1L;

	protected double calloutLow;
	protected double calloutHigh;
	protected double calloutTip;
	protected double calloutSidePos;

	public double getCalloutLow() {
		return calloutLow;
	}

	public void setCalloutLow(double calloutLow) {
		this.calloutLow = calloutLow;
	}

	public double getCalloutHigh() {
		return calloutHigh;
	}

	public void setCalloutHigh(double calloutHigh) {
		this.calloutHigh = calloutHigh;
	}

	public double getCalloutTip() {
		return calloutTip;
	}

	public void setCalloutTip(double calloutTip) {
		this.calloutTip = calloutTip;
	}

	public double getCalloutSidePos() {
		return calloutSidePos;
	}

	public void setCalloutSidePos(double calloutSidePos) {
		this.calloutSidePos = calloutSidePos;
	}
}
