/*
 * Gives read-only, reflection-backed access to annotation properties. Each Property constant
 * resolves a public getter on its annotation class when this interface is initialized, and
 * registers itself in a shared registry keyed by that class. Property.properties collects a
 * class's properties by walking its Annotation superclasses. getValue invokes the resolved getter
 * and casts the result to the property's type. The highlight path uses a subclass that converts
 * client path elements into this interface's own element type. Implementations supply the
 * annotation type, a name-to-value map and typed lookup of a single property.
 */
package com.miriria.tc.model.object;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.BlockArrowAnnotation;
import scanclient.model.annotations.BracketsAnnotation;
import scanclient.model.annotations.FilledShape;
import scanclient.model.annotations.HighlightAnnotation;
import scanclient.model.annotations.ImageAnnotation;
import scanclient.model.annotations.RectangleAnnotation;
import scanclient.model.annotations.RectangleCalloutAnnotation;
import scanclient.model.annotations.StrokedShape;
import scanclient.model.annotations.TriangleAnnotation;

/**
 * Wraps an annotation object for presenting to the user. Allows read access
 * to the properties of the annotation.
 *
 * Each property needs a corresponding "get" or "is" getter in its Annotation class,
 * otherwise creating the property fails with a RuntimeException.
 */
public interface IPageAnnotation
{
    /**
     * Properties of the root annotation type (anything in Annotation.java).
     */
    public static final Property<String> PROPERTY_COMMENT = new Property<>(Annotation.class, String.class, "Comment");
    public static final Property<String> PROPERTY_DESCRIPTION = new Property<>(Annotation.class, String.class, "Description");
    public static final Property<String> PROPERTY_DISPLAY_TEXT = new Property<>(Annotation.class, String.class, "DisplayText");
    public static final Property<String> PROPERTY_FONT = new Property<>(Annotation.class, String.class, "Font");
    public static final Property<String> PROPERTY_NAME = new Property<>(Annotation.class, String.class, "Name");
    public static final Property<Integer> PROPERTY_Z_ORDER = new Property<>(Annotation.class, Integer.class, "ZOrder");
    /**
     * The first name picks the getter, getHorizontalTextAlignment, and the second is the name
     * getName reports, HorizTextAlign. PROPERTY_VERT_TEXT_ALIGN below works the same way.
     */
    public static final Property<Integer> PROPERTY_HORIZ_TEXT_ALIGN = new Property<>(Annotation.class, Integer.class, "HorizontalTextAlignment", "HorizTextAlign");
    public static final Property<Integer> PROPERTY_VERT_TEXT_ALIGN = new Property<>(Annotation.class, Integer.class, "VerticalTextAlignment", "VertTextAlign");
    public static final Property<Integer> PROPERTY_TEXT_COLOR = new Property<>(Annotation.class, Integer.class, "TextColor");
    public static final Property<Double> PROPERTY_ROTATION = new Property<>(Annotation.class, Double.class, "Rotation");
    /**
     * Resolves getX but reports XCoordinate. PROPERTY_Y pairs getY with YCoordinate.
     */
    public static final Property<Double> PROPERTY_X = new Property<>(Annotation.class, Double.class, "X", "XCoordinate");
    public static final Property<Double> PROPERTY_Y = new Property<>(Annotation.class, Double.class, "Y", "YCoordinate");
    public static final Property<Double> PROPERTY_WIDTH = new Property<>(Annotation.class, Double.class, "Width");
    public static final Property<Double> PROPERTY_HEIGHT = new Property<>(Annotation.class, Double.class, "Height");
    /**
     * The constructor tries getRedaction first and falls back to isRedaction, so either form of
     * boolean getter works here.
     */
    public static final Property<Boolean> PROPERTY_REDACTION = new Property<>(Annotation.class, Boolean.class, "Redaction");

    // FilledShape properties
    public static final Property<Integer> PROPERTY_FILL_COLOR = new Property<>(FilledShape.class, Integer.class, "FillColor");
    public static final Property<Integer> PROPERTY_OUTLINE_COLOR = new Property<>(FilledShape.class, Integer.class, "OutlineColor");
    public static final Property<Double> PROPERTY_OUTLINE_WIDTH = new Property<>(FilledShape.class, Double.class, "OutlineWidth");
    public static final Property<Float> PROPERTY_FILL_OPACITY = new Property<>(FilledShape.class, Float.class, "FillOpacity");
    public static final Property<Float> PROPERTY_OUTLINE_OPACITY = new Property<>(FilledShape.class, Float.class, "OutlineOpacity");

    // StrokedShape properties
    public static final Property<Integer> PROPERTY_STROKE_COLOR = new Property<>(StrokedShape.class, Integer.class, "StrokeColor");
    public static final Property<Float> PROPERTY_STROKE_OPACITY = new Property<>(StrokedShape.class, Float.class, "StrokeOpacity");
    public static final Property<Double> PROPERTY_STROKE_WIDTH = new Property<>(StrokedShape.class, Double.class, "StrokeWidth");

    // BlockArrowAnnotation properties
    public static final Property<Double> PROPERTY_ARROW_SIZE = new Property<>(BlockArrowAnnotation.class, Double.class, "ArrowSize");
    public static final Property<Double> PROPERTY_LINE_SIZE = new Property<>(BlockArrowAnnotation.class, Double.class, "LineSize");

    // BracketsAnnotation properties
    public static final Property<Double> PROPERTY_TIP_POSITION = new Property<>(BracketsAnnotation.class, Double.class, "TipPosition");
    /**
     * This and PROPERTY_RECTANGLE_ARC_RADIUS both call getArcRadius, on different annotation
     * classes. Their reported names, BracketArcRadius and RectangleArcRadius, stay distinct.
     */
    public static final Property<Double> PROPERTY_BRACKET_ARC_RADIUS = new Property<>(BracketsAnnotation.class, Double.class, "ArcRadius", "BracketArcRadius");

    // HighlightAnnotation properties
    public static final HighlightPathProperty PROPERTY_HIGHLIGHT_PATH = new HighlightPathProperty();

    // ImageAnnotation properties
    public static final Property<Long> PROPERTY_IMAGE_ID = new Property<>(ImageAnnotation.class, Long.class, "Id", "ImageId");
    public static final Property<String> PROPERTY_IMAGE_PATH = new Property<>(ImageAnnotation.class, String.class, "Path", "ImagePath");

    // RectangleAnnotation properties
    public static final Property<Double> PROPERTY_RECTANGLE_ARC_RADIUS = new Property<>(RectangleAnnotation.class, Double.class, "ArcRadius", "RectangleArcRadius");

    // RectangleCalloutAnnotation properties
    public static final Property<Double> PROPERTY_CALLOUT_LOW = new Property<>(RectangleCalloutAnnotation.class, Double.class, "CalloutLow");
    public static final Property<Double> PROPERTY_CALLOUT_HIGH = new Property<>(RectangleCalloutAnnotation.class, Double.class, "CalloutHigh");
    public static final Property<Double> PROPERTY_CALLOUT_TIP = new Property<>(RectangleCalloutAnnotation.class, Double.class, "CalloutTip");
    public static final Property<Double> PROPERTY_CALLOUT_SIDEPOS = new Property<>(RectangleCalloutAnnotation.class, Double.class, "CalloutSidePos");

    // TriangleAnnotation properties
    public static final Property<Double> PROPERTY_VERTEX_POSITION = new Property<>(TriangleAnnotation.class, Double.class, "VertexPosition");
    public static final Property<Double> PROPERTY_BASE_LENGTH = new Property<>(TriangleAnnotation.class, Double.class, "BaseLength");

    /**
     * Enum for annotation types.
     */
    public enum AnnotationType
    {
        BlockArrow, Bracket, Comment, Ellipse, Highlight, Image, Rectangle, RectangleCallout, Triangle
        ;
    }

    /**
     * Typed handle pairing one annotation class with one getter. Both constructors are private, so
     * instances are created only inside IPageAnnotation: the constants above and the
     * HighlightPathProperty subclass.
     */
    public static class Property<T>
    {
        /**
         * Maps each annotation class to the properties declared for it and is filled as each
         * constant's constructor runs. The constants belong to IPageAnnotation, and initializing
         * Property alone does not initialize that interface. The map therefore stays empty until
         * IPageAnnotation itself has been initialized, for example by reading one of its
         * constants.
         */
        private final static Map<Class<? extends Annotation>, Set<Property<?>>> propMap = new HashMap<>();

        private final Class<? extends Annotation> annotClass;
        private final Class<T> propClass;
        private final String outerName;
        /**
         * A final field could not be assigned in both the try block and the nested catch, so this
         * stays non-final, though only the constructor sets it.
         */
        private Method getter;

        private Property(final Class<? extends Annotation> cls, final Class<T> type, final String name)
        {
            // The one-name form uses the same string for the getter and the reported name, e.g.
            // "Comment" resolves getComment and reports Comment.
            this(cls, type, name, name);
        }

        private Property(final Class<? extends Annotation> cls, final Class<T> type, final String methodName, final String name)
        {
            this.annotClass = cls;
            this.propClass = type;
            this.outerName = name;

            try
            {
                // getMethod finds public methods only, inherited ones included, so a getter
                // declared on a superclass of cls also satisfies the lookup.
                this.getter = cls.getMethod("get" + methodName);
            }
            catch (NoSuchMethodException ex)
            {
                try
                {
                    this.getter = cls.getMethod("is" + methodName);
                }
                catch (NoSuchMethodException ex2)
                {
                    // These constructors run from static field initializers. A failure here
                    // therefore aborts initialization of IPageAnnotation with
                    // ExceptionInInitializerError, and later uses of the interface fail as well.
                    throw new RuntimeException("Unsupported Annotation property: " + methodName, ex2);
                }
            }

            // register this property for its annotation class
            synchronized (propMap)
            {
                Set<Property<?>> propSet = propMap.get(annotClass);
                if (propSet == null)
                {
                    propSet = new HashSet<>();
                    propMap.put(annotClass, propSet);
                }
                // Property does not override equals or hashCode, so the set keeps each instance by
                // identity.
                propSet.add(this);
            }
        }

        public Class<? extends Annotation> getAnnotationClass()
        {
            return annotClass;
        }

        public String getName()
        {
            return outerName;
        }

        /**
         * Checks only that the object is an Annotation, not that it is an instance of annotClass.
         * For an annotation of another type, invoke throws IllegalArgumentException, which is
         * rethrown unchanged below.
         */
        public T getValue(final Object annotation)
        {
            if (null == annotation)
            {
                throw new NullPointerException("Specified Annotation object is null");
            }

            if (!(annotation instanceof Annotation))
            {
                throw new IllegalArgumentException("Specified object is not an Annotation");
            }

            try
            {
                final Object value = getter.invoke(annotation);
                // invoke boxes primitive results, so a getter returning int matches Integer.class.
                // A mismatch, such as a float getter behind a Double property, throws
                // ClassCastException here.
                return propClass.cast(value);
            }
            catch (Exception ex)
            {
                // Unchecked exceptions pass through as they are, while checked ones are wrapped.
                // An exception thrown by the getter itself therefore reaches the caller inside an
                // InvocationTargetException, which is itself inside a RuntimeException.
                if (ex instanceof RuntimeException)
                {
                    throw (RuntimeException) ex;
                }
                throw new RuntimeException(ex);
            }
        }

        /**
         * Builds a new set on each call, so callers may change it without touching the registry.
         * Once the registry is filled, a class whose direct superclass is Annotation gets its own
         * registered properties plus the fifteen registered for Annotation.
         */
        public static Set<Property<?>> properties(Class<? extends Annotation> cls)
        {
            final Set<Property<?>> propSet = new HashSet<>();

            // collect the properties of the class and all its Annotation superclasses
            while (cls != null)
            {
                final Set<Property<?>> classProps = propMap.get(cls);
                if (classProps != null)
                    propSet.addAll(classProps);

                final Class<?> parent = cls.getSuperclass();
                // The walk follows superclasses only while they are Annotation subtypes and stops
                // at the first one that is not.
                if (Annotation.class.isAssignableFrom(parent))
                {
                    @SuppressWarnings("unchecked")
                    final Class<? extends Annotation> parentAnn = (Class<? extends Annotation>) parent;
                    cls = parentAnn;
                }
                else
                    cls = null;
            }

            return propSet;
        }

    }

    public static enum HighlightPathElementType
    {
        MOVE_TO,
        LINE_TO
        ;
        @Override
        public String toString()
        {
            // Short codes: MOVE_TO prints as "M" and LINE_TO as "L".
            switch (this)
            {
            case MOVE_TO: return "M";
            case LINE_TO: return "L";
            }
            // Both current constants return inside the switch; the compiler still needs a return
            // after it.
            return super.toString();
        }
    }

    /**
     * Immutable path step: a type with an x and y position, all set once in the constructor.
     */
    public static class HighlightPathElement
    {
        private final HighlightPathElementType type;
        private final double xpos;
        private final double ypos;

        public HighlightPathElement(HighlightPathElementType type, double xpos, double ypos)
        {
            this.type = type;
            this.xpos = xpos;
            this.ypos = ypos;
        }

        public HighlightPathElementType getType()
        {
            return type;
        }

        public double getXpos()
        {
            return xpos;
        }

        public double getYpos()
        {
            return ypos;
        }

        @Override
        public String toString()
        {
            // For example, LINE_TO at (12.0, 3.5) prints as "L:12.0,3.5".
            StringBuilder sb = new StringBuilder();
            sb.append(type.toString());
            sb.append(':');
            sb.append(xpos);
            sb.append(',');
            sb.append(ypos);
            return sb.toString();
        }
    }

    public static class HighlightPathProperty extends Property<HighlightPathElement[]>
    {
        private HighlightPathProperty()
        {
            // The base constructor still resolves getPath on HighlightAnnotation and registers
            // this property there, even though the override below calls getPath directly instead
            // of through reflection.
            super(HighlightAnnotation.class, HighlightPathElement[].class, "Path", "HighlightPath");
        }

        @Override
        public HighlightPathElement[] getValue(Object annotation)
        {
            if (null == annotation)
            {
                throw new NullPointerException("Specified Annotation object is null");
            }

            if (!(annotation instanceof Annotation))
            {
                throw new IllegalArgumentException("Specified object is not an Annotation");
            }

            // Any other Annotation type fails this cast with ClassCastException, where the base
            // getValue would fail with IllegalArgumentException.
            final HighlightAnnotation.HighlightPathElement[] clientPath = ((HighlightAnnotation) annotation).getPath();
            final HighlightPathElement[] pathElements = new HighlightPathElement[clientPath.length];

            for (int x = 0; x < clientPath.length; x++)
            {
                // Element types are mapped by constant name, so a client type not named MOVE_TO or
                // LINE_TO makes valueOf throw IllegalArgumentException. Each call builds a fresh
                // array in the client path's order.
                pathElements[x] = new HighlightPathElement(
                        HighlightPathElementType.valueOf(clientPath[x].getType().name()),
                        clientPath[x].getX(), clientPath[x].getY());
            }

            return pathElements;
        }
    }

    /**
     * Returns a map of the properties of the current annotation
     */
    public Map<String, ?> getProperties();

    /**
     * Return the annotation type for the current annotation
     *
     * @return An enum describing the annotation type
     */
    public AnnotationType getAnnotationType();

    /**
     * Returns the value of the given property of the annotation.
     */
    <T> T getProperty(Property<T> property);
}
