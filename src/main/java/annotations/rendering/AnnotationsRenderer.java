package annotations.rendering;

import annotations.rendering.views.AnnotationView;
import annotations.rendering.views.ImageView;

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

    /** @return the view drawing the annotation, null for annotation types that have none */
    protected AnnotationView getAnnotationView(Annotation annotation)
    {
        if (annotation instanceof ImageAnnotation)
        {
            return new ImageView((ImageAnnotation) annotation);
        }
        return null;
    }
}
