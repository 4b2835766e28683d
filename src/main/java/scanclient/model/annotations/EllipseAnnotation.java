/*
 * Ellipse whose entire state and point conversion come from FilledShape.
 */
package scanclient.model.annotations;

/**
 * An ellipse.
 */
public class EllipseAnnotation extends FilledShape {
	private static final long serialVersionUID = 1L;
}
