/*
 * Fixes the Graphics2D flow. Each render asks for a view and for the graphics, then draws with the
 * placement transform applied; dispose releases whatever getGraphics returns.
 */
package annotations.rendering;

import annotations.rendering.views.AnnotationView;

import java.awt.Graphics2D;

import scanclient.model.annotations.Annotation;

/**
 * Renderer drawing the annotations with a Graphics2D in page coordinates.
 */
public abstract class Graphics2DAnnotationsRenderer extends AnnotationsRenderer
{
    private final AnnotationRenderingContext renderingContext;

    protected Graphics2DAnnotationsRenderer(AnnotationRenderingContext renderingContext)
    {
        this.renderingContext = renderingContext;
    }

    public AnnotationRenderingContext getRenderingContext()
    {
        return renderingContext;
    }

    /** @return the graphics to draw on, null if it cannot be had */
    public abstract Graphics2D getGraphics();

    @Override
    public void render(Annotation annotation)
    {
        final AnnotationView view = getAnnotationView(annotation, renderingContext);
        // getGraphics is called on every render and again in dispose. Dispose only releases the
        // graphics that were drawn on if the subclass hands back the same object each time.
        final Graphics2D g2d = getGraphics();
        // If either the view or the graphics is missing, the annotation is skipped without any
        // error.
        if (view != null && g2d != null)
        {
            view.render(g2d, renderingContext, true);
        }
    }

    @Override
    public void dispose()
    {
        final Graphics2D g2d = getGraphics();
        if (g2d != null)
        {
            g2d.dispose();
        }
    }
}
