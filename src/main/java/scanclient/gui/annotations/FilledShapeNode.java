/*
 * Paints a subclass's shape with a fill and an outline, each at its own opacity. It moves these
 * fields to and from a FilledShape model, on top of the fields all annotations share. Subclasses
 * give only the shape; the path and the painting are derived from it.
 */
package scanclient.gui.annotations;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Path2D;

import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.FilledShape;

/**
 * An annotation shape with a filled inside and an outline (the outline as in {@link StrokedShapeNode}).
 */
public abstract class FilledShapeNode extends StrokedShapeNode {
    private Color fillColor = Color.YELLOW;
    private float fillOpacity = 0.5f;

    /** The outline of the annotation, in page units. */
    @Override
    public abstract Shape getShape();

    @Override
    public Path2D getPath() {
        // A new path is copied from the shape on each call.
        return new Path2D.Double(getShape());
    }

    @Override
    protected void paintAnnotation(Graphics2D g) {
        paintShape(g, getShape(), fillColor, fillOpacity, strokeColor, strokeOpacity, strokeWidth);
    }

    static void paintShape(Graphics2D g, Shape shape, Color fill, float fillOpacity, Color stroke, float strokeOpacity,
            double strokeWidth) {
        Composite old = g.getComposite();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Each part is skipped when its colour is null or its opacity is 0, and the outline also
        // when its width is 0. Opacities must lie between 0 and 1, as AlphaComposite.getInstance
        // requires.
        if (fill != null && fillOpacity > 0) {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillOpacity));
            g.setPaint(fill);
            g.fill(shape);
        }
        // The fill is painted first, so the outline lies over it.
        if (stroke != null && strokeOpacity > 0 && strokeWidth > 0) {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, strokeOpacity));
            g.setPaint(stroke);
            g.setStroke(new BasicStroke((float) strokeWidth));
            g.draw(shape);
        }
        // Restores the caller's composite, which each part replaced.
        g.setComposite(old);
    }

    /** Fills the fields of filled shapes (and of all annotations) into the model. */
    public void getModel(FilledShape model, AnnotationRenderingContext arc) {
        super.getModel((Annotation) model, arc);
        // Colours are stored as getRGB ints, and new Color(int) reads back only the red, green and
        // blue bits, so transparency is kept by the opacity fields alone.
        model.setFillColor(fillColor.getRGB());
        model.setFillOpacity(fillOpacity);
        model.setOutlineColor(strokeColor.getRGB());
        model.setOutlineOpacity(strokeOpacity);
        model.setOutlineWidth(strokeWidth);
    }

    /** Takes the fields of filled shapes (and of all annotations) from the model. */
    public void initialize(FilledShape model, AnnotationRenderingContext arc) {
        // Absent values keep the current ones; the shared fields are read last.
        Number n = model.getOutlineWidth();
        if (n != null) {
            strokeWidth = n.doubleValue();
        }
        if ((n = model.getFillColor()) != null) {
            fillColor = new Color(n.intValue());
        }
        if ((n = model.getFillOpacity()) != null) {
            fillOpacity = n.floatValue();
        }
        if ((n = model.getOutlineColor()) != null) {
            strokeColor = new Color(n.intValue());
        }
        if ((n = model.getOutlineOpacity()) != null) {
            strokeOpacity = n.floatValue();
        }
        super.initialize((Annotation) model, arc);
    }

    @Override
    protected void initializeFrom(Annotation a, AnnotationRenderingContext arc) {
        // A model that is not a FilledShape fails here with a ClassCastException.
        initialize((FilledShape) a, arc);
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
        invalidatePaint();
    }

    public float getFillOpacity() {
        return fillOpacity;
    }

    public void setFillOpacity(float fillOpacity) {
        this.fillOpacity = fillOpacity;
        invalidatePaint();
    }
}
