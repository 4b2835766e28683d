package scanclient.gui.annotations;

/**
 * The page the annotation nodes are laid out on: its size in the units of the nodes. The model
 * keeps positions and sizes as fractions of the page size.
 */
public class AnnotationRenderingContext {
    private final double pageWidth;
    private final double pageHeight;
    private final double pixelsPerPoint;

    public AnnotationRenderingContext(double pageWidth, double pageHeight) {
        this(pageWidth, pageHeight, 1);
    }

    /** @param pixelsPerPoint page units per typographic point (font sizes are in points) */
    public AnnotationRenderingContext(double pageWidth, double pageHeight, double pixelsPerPoint) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.pixelsPerPoint = pixelsPerPoint;
    }

    public double getPixelsPerPoint() {
        return pixelsPerPoint;
    }

    public double getPageWidth() {
        return pageWidth;
    }

    public double getPageHeight() {
        return pageHeight;
    }
}
