/*
 * Base of the views. It keeps the annotation model, passes render on to the subclass's
 * renderAnnotation, and turns the model's fractional centre and size into bounds in page
 * coordinates.
 */
package annotations.rendering.views;

import annotations.rendering.AnnotationRenderingContext;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import scanclient.model.annotations.Annotation;

/**
 * Draws one annotation. The annotation's x/y (its centre), width and height are fractions of the page size.
 */
public abstract class AnnotationView
{
    private final Annotation model;

    protected AnnotationView(Annotation model)
    {
        this.model = model;
    }

    public Annotation getModel()
    {
        return model;
    }

    /**
     * @param applyTransform true: place (translate, rotate) the annotation on the page; false: draw it at the
     *            origin of the current transform
     */
    public void render(Graphics2D g2d, AnnotationRenderingContext renderingContext, boolean applyTransform)
    {
        renderAnnotation(g2d, renderingContext, applyTransform);
    }

    protected abstract void renderAnnotation(Graphics2D g2d, AnnotationRenderingContext renderingContext,
            boolean applyTransform);

    /** @return the unrotated bounds on the page, in page coordinates */
    public Rectangle2D getBounds(AnnotationRenderingContext ctx)
    {
        // Example: on a 600 x 800 page, x 0.5, y 0.25, width 0.2 and height 0.1 give w 120 and h
        // 80, so the box starts at (240, 160) and is 120 x 80. Neither the offsets nor any
        // rotation enter this calculation.
        final double w = model.getWidth() * ctx.getPageWidth();
        final double h = model.getHeight() * ctx.getPageHeight();
        return new Rectangle2D.Double(model.getX() * ctx.getPageWidth() - w / 2, model.getY() * ctx.getPageHeight() - h / 2, w, h);
    }
}
