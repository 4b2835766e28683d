/*
 * Holds the page geometry and the stamp source that the views read while drawing. Every field is
 * set once in a constructor and is only read back through the getters. The five-argument
 * constructor delegates with a scale of 1, so only callers that pass pixelsPerPoint get any other
 * scaling.
 */
package annotations.rendering;

import annotations.rendering.views.RubberStampGenerator;

/**
 * Page geometry the annotations are drawn into: the page size (annotation coordinates are fractions of it), the
 * offset of the page's origin on the target, the source of rubber stamp images, and the page units per
 * typographic point that font sizes and line widths are scaled by (1 on a PDF page).
 */
public class AnnotationRenderingContext
{
    private final double pageWidth;
    private final double pageHeight;
    /**
     * The offsets are only stored. AnnotationView.getBounds does not add them, so its bounds stay
     * relative to the page origin.
     */
    private final double xOffset;
    private final double yOffset;
    private final RubberStampGenerator rubberStampGenerator;
    /**
     * NodeView.create passes this value, along with the page size, into the editor's own context.
     * It is not range-checked, so zero or a negative value reaches that context unchanged.
     */
    private final double pixelsPerPoint;

    public AnnotationRenderingContext(double pageWidth, double pageHeight, double xOffset, double yOffset,
            RubberStampGenerator rubberStampGenerator)
    {
        this(pageWidth, pageHeight, xOffset, yOffset, rubberStampGenerator, 1);
    }

    public AnnotationRenderingContext(double pageWidth, double pageHeight, double xOffset, double yOffset,
            RubberStampGenerator rubberStampGenerator, double pixelsPerPoint)
    {
        this.pixelsPerPoint = pixelsPerPoint;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.rubberStampGenerator = rubberStampGenerator;
    }

    public double getPageWidth()
    {
        return pageWidth;
    }

    public double getPageHeight()
    {
        return pageHeight;
    }

    public double getXOffset()
    {
        return xOffset;
    }

    public double getYOffset()
    {
        return yOffset;
    }

    public RubberStampGenerator getRubberStampGenerator()
    {
        return rubberStampGenerator;
    }

    public double getPixelsPerPoint()
    {
        return pixelsPerPoint;
    }
}
