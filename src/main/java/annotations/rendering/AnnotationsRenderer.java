/*
 * Base of the renderers. Subclasses supply render and dispose, and they all share the choice of
 * view made in getAnnotationView, which is called once for each annotation.
 */
package annotations.rendering;

import annotations.rendering.views.AnnotationView;
import annotations.rendering.views.ImageView;
import annotations.rendering.views.NodeView;

import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.ImageAnnotation;

/**
 * Draws page annotations onto some target (image, PDF page).
 */
public abstract class AnnotationsRenderer
{
    public abstract void render(Annotation annotation);

    /** Finishes the drawing; the renderer is not used afterwards. */
    public abstract void dispose();

    /**
     * @return the view drawing the annotation in the given page, null for annotation types that have none: image
     *         stamps come from the context's rubber stamp generator, the other types are drawn as the annotation
     *         editor draws them
     */
    protected AnnotationView getAnnotationView(Annotation annotation, AnnotationRenderingContext ctx)
    {
        // Image annotations are tested first, so they never reach NodeView.create. Every other
        // kind goes there, including kinds the editor does not know, and may come back as null.
        if (annotation instanceof ImageAnnotation)
        {
            return new ImageView((ImageAnnotation) annotation);
        }
        return NodeView.create(annotation, ctx);
    }
}
