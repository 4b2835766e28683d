/*
 * Base for line-only nodes. It holds stroke colour, opacity and width, paints getShape with a
 * round-capped stroke, and moves these fields to and from a StrokedShape model before handing the
 * common fields to AnnotationNode. Changing the width re-applies the bounds, so subclasses that
 * inset their geometry by the stroke rebuild it.
 */
package scanclient.gui.annotations;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.BasicStroke;
import java.awt.geom.Path2D;

import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.StrokedShape;

/**
 * An annotation made of lines only.
 */
public abstract class StrokedShapeNode extends AnnotationNode {
    Color strokeColor = Color.BLACK;
    float strokeOpacity = 1f;
    double strokeWidth = 2;

    /** The lines of the annotation, in page units. */
    public abstract Path2D getPath();

    /**
     * Painting draws this shape; subclasses can override it when they paint something other than
     * the path.
     */
    public Shape getShape() {
        return getPath();
    }

    /** The stroke the lines are drawn with. */
    public Stroke getStroke(float lineWidth) {
        // Round caps and joins, so corners and line ends look smooth at any width.
        return new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    }

    @Override
    protected void paintAnnotation(Graphics2D g) {
        // Nothing is drawn without a colour or at zero opacity.
        if (strokeColor == null || strokeOpacity <= 0) {
            return;
        }
        // Only the composite is restored afterwards; the stroke, paint and antialiasing hint stay
        // changed on the graphics.
        Composite old = g.getComposite();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, strokeOpacity));
        g.setPaint(strokeColor);
        g.setStroke(getStroke((float) strokeWidth));
        g.draw(getShape());
        g.setComposite(old);
    }

    /** Fills the fields of stroked shapes (and of all annotations) into the model. */
    public void getModel(StrokedShape model, AnnotationRenderingContext arc) {
        super.getModel((Annotation) model, arc);
        // The colour is stored as a packed ARGB int, with the opacity kept as its own field.
        model.setStrokeColor(strokeColor.getRGB());
        model.setStrokeOpacity(strokeOpacity);
        model.setStrokeWidth(strokeWidth);
    }

    /** Takes the fields of stroked shapes (and of all annotations) from the model. */
    public void initialize(StrokedShape model, AnnotationRenderingContext arc) {
        // Each field is taken only when present, so missing values keep the current ones.
        Number n = model.getStrokeWidth();
        if (n != null) {
            strokeWidth = n.doubleValue();
        }
        if ((n = model.getStrokeColor()) != null) {
            // new Color(int) ignores the alpha byte, so transparency comes from the opacity alone.
            strokeColor = new Color(n.intValue());
        }
        if ((n = model.getStrokeOpacity()) != null) {
            strokeOpacity = n.floatValue();
        }
        super.initialize((Annotation) model, arc);
    }

    @Override
    protected void initializeFrom(Annotation a, AnnotationRenderingContext arc) {
        // Routes the generic initialisation through the stroked-shape one.
        initialize((StrokedShape) a, arc);
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
        invalidatePaint();
    }

    public float getStrokeOpacity() {
        return strokeOpacity;
    }

    public void setStrokeOpacity(float strokeOpacity) {
        this.strokeOpacity = strokeOpacity;
        invalidatePaint();
    }

    public double getStrokeWidth() {
        return strokeWidth;
    }

    /** Sets the outline width; the shape is laid out again inside the same bounds. */
    public void setStrokeWidth(double strokeWidth) {
        this.strokeWidth = strokeWidth;
        // Re-applies the same bounds so subclasses rebuild their shape with the new inset.
        setBounds(getBounds());
        invalidatePaint();
    }
}
