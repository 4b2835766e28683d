/*
 * Block arrow with two size fractions: arrowSize starts at 0.3 and lineSize at 0.5, and the
 * setters store any value without range checks.
 */
package scanclient.model.annotations;

/**
 * A block arrow; line size and arrow size are relative to the width and height.
 */
public class BlockArrowAnnotation extends FilledShape {
	private static final long serialVersionUID = 1L;

	protected double arrowSize = 0.3;
	protected double lineSize = 0.5;

	/** Name of an arrow pointing down. */
	public static final String DOWN_ARROW = "DownArrow";

	public double getArrowSize() {
		return arrowSize;
	}

	public void setArrowSize(double arrowSize) {
		this.arrowSize = arrowSize;
	}

	public double getLineSize() {
		return lineSize;
	}

	public void setLineSize(double lineSize) {
		this.lineSize = lineSize;
	}
}
