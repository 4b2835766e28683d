/*
 * Adds two doubles to FilledShape, baseLength (starting at 1) and vertexPosition (starting at
 * 0.5); the setters store any value as given, with no range check.
 */
package scanclient.model.annotations;

/**
 * A triangle.
 */
public class TriangleAnnotation extends FilledShape {
	private static final long serialVersionUID = 1L;

	protected double baseLength = 1;
	protected double vertexPosition = 0.5;

	public double getBaseLength() {
		return baseLength;
	}

	public void setBaseLength(double baseLength) {
		this.baseLength = baseLength;
	}

	public double getVertexPosition() {
		return vertexPosition;
	}

	public void setVertexPosition(double vertexPosition) {
		this.vertexPosition = vertexPosition;
	}
}
