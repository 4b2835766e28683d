/*
 * Adds to the model's rendering context the page units per typographic point; the superclass
 * receives only the page size, with zeros and null for its other arguments, and each node takes
 * the factor in initialize.
 */
package scanclient.gui.annotations;

/**
 * The page the annotation nodes are laid out on (see {@link annotations.rendering.AnnotationRenderingContext}:
 * the model keeps positions and sizes as fractions of the page size), with the page units per typographic
 * point that the nodes' font sizes and line widths are scaled by.
 */
public class AnnotationRenderingContext extends annotations.rendering.AnnotationRenderingContext {
    private final double pixelsPerPoint;

    /** @param pixelsPerPoint page units per typographic point (font sizes are in points) */
    public AnnotationRenderingContext(double pageWidth, double pageHeight, double pixelsPerPoint) {
        super(pageWidth, pageHeight, 0, 0, null);
        this.pixelsPerPoint = pixelsPerPoint;
    }

    public double getPixelsPerPoint() {
        return pixelsPerPoint;
    }
}
