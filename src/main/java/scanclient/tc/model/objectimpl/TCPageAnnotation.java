/*
 * Wraps a page annotation for scripts, read-only. It maps the model annotation's class to the
 * script API's AnnotationType and reads values through Property objects from IPageAnnotation. The
 * page is kept alongside so that callers can tell where the annotation sits.
 */
package scanclient.tc.model.objectimpl;

import com.miriria.tc.model.object.IPageAnnotation;

import java.util.HashMap;
import java.util.Map;

import scanclient.model.Page;
import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.BlockArrowAnnotation;
import scanclient.model.annotations.BracketsAnnotation;
import scanclient.model.annotations.CommentsAnnotation;
import scanclient.model.annotations.EllipseAnnotation;
import scanclient.model.annotations.HighlightAnnotation;
import scanclient.model.annotations.ImageAnnotation;
import scanclient.model.annotations.RectangleAnnotation;
import scanclient.model.annotations.RectangleCalloutAnnotation;
import scanclient.model.annotations.TriangleAnnotation;

/**
 * An annotation of a page as handed to scripts (read-only).
 */
public class TCPageAnnotation extends TCObject<Annotation> implements IPageAnnotation {

    private final Annotation annotation;
    /**
     * The page that holds the annotation; it is only stored and returned, never used to read
     * values.
     */
    private final Page page;

    TCPageAnnotation(Annotation annotation, Page page, TCContext ctx) {
        super(ctx);
        this.annotation = annotation;
        this.page = page;
    }

    @Override
    public Annotation getWrappedObject() {
        return annotation;
    }

    public Page getPage() {
        return page;
    }

    @Override
    public AnnotationType getAnnotationType() {
        // The first matching test wins, so an annotation class that extends another class listed
        // here must be tested before it; RectangleCallout is tested before Rectangle.
        if (annotation instanceof BlockArrowAnnotation)
            return AnnotationType.BlockArrow;
        if (annotation instanceof BracketsAnnotation)
            return AnnotationType.Bracket;
        if (annotation instanceof CommentsAnnotation)
            return AnnotationType.Comment;
        if (annotation instanceof EllipseAnnotation)
            return AnnotationType.Ellipse;
        if (annotation instanceof HighlightAnnotation)
            return AnnotationType.Highlight;
        if (annotation instanceof ImageAnnotation)
            return AnnotationType.Image;
        if (annotation instanceof RectangleCalloutAnnotation)
            return AnnotationType.RectangleCallout;
        if (annotation instanceof RectangleAnnotation)
            return AnnotationType.Rectangle;
        if (annotation instanceof TriangleAnnotation)
            return AnnotationType.Triangle;
        // Any other annotation class is an error rather than a silent null.
        throw new IllegalStateException("Unsupported annotation " + annotation.getClass().getName());
    }

    /**
     * @return the values of all properties of the annotation's class, by property name
     */
    @Override
    public Map<String, ?> getProperties() {
        // Each call builds a new map, so callers may change it freely.
        Map<String, Object> out = new HashMap<String, Object>();
        // reading a constant initializes IPageAnnotation, which registers all properties
        if (PROPERTY_NAME == null)
            return out;
        // Property.properties gives the properties registered for the annotation's class, and each
        // value is read from this annotation under its name.
        for (Property<?> p : Property.properties(annotation.getClass()))
            out.put(p.getName(), p.getValue(annotation));
        return out;
    }

    /**
     * @throws IllegalArgumentException if the property is not one of the annotation's class
     */
    @Override
    public <T> T getProperty(Property<T> property) {
        // isInstance also accepts subclasses, so a property defined for a superclass works on
        // annotations of its subclasses.
        if (!property.getAnnotationClass().isInstance(annotation))
            throw new IllegalArgumentException("Property " + property.getName() + " is not defined for " + getAnnotationType());
        return property.getValue(annotation);
    }
}
