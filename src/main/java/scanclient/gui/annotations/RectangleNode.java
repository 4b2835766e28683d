/*
 * Rounded-rectangle node. It stores an arc radius in page units and keeps a RoundRectangle2D in
 * step with the bounds, inset by half the stroke. The radius is written to and read from a
 * RectangleAnnotation. Changing it re-applies the current bounds so the shape is rebuilt;
 * TextBoxNode builds on this class.
 */
package scanclient.gui.annotations;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Icon;

import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.RectangleAnnotation;

/**
 * A rectangle, its corners rounded by the arc radius (in page units).
 */
public class RectangleNode extends FilledShapeNode {
    private static Icon icon;
    /**
     * Rebuilt by setBounds, which painting relies on.
     */
    private final RoundRectangle2D rect = new RoundRectangle2D.Double();
    private double arcRadius;

    @Override
    public Annotation getModel(AnnotationRenderingContext arc) {
        RectangleAnnotation annotation = new RectangleAnnotation();
        toModel(annotation, arc);
        return annotation;
    }

    @Override
    public void toModel(Annotation annotation, AnnotationRenderingContext arc) {
        if (!(annotation instanceof RectangleAnnotation)) {
            throw new IllegalArgumentException("Expected RectangleAnnotation argument");
        }
        // The common fields are filled first, then the arc radius is added.
        super.getModel((RectangleAnnotation) annotation, arc);
        ((RectangleAnnotation) annotation).setArcRadius(arcRadius);
    }

    @Override
    protected void initializeFrom(Annotation a, AnnotationRenderingContext arc) {
        arcRadius = num(((RectangleAnnotation) a).getArcRadius());
        super.initializeFrom(a, arc);
    }

    @Override
    public AnnotationNode getNewNodeOFsameType() {
        return new RectangleNode();
    }

    public void setArcRadius(double arcRadius) {
        this.arcRadius = arcRadius;
        // Re-applies the bounds so the rounded shape picks up the new radius.
        setBounds(getBounds());
    }

    @Override
    public boolean setBounds(double x, double y, double width, double height) {
        boolean result = super.setBounds(x, y, width, height);
        double sw2 = getStrokeWidth() / 2.0;
        // RoundRectangle2D takes arc diameters, hence twice the radius. The shape is inset by half
        // the stroke so the outline stays inside the bounds.
        rect.setRoundRect(x + sw2, y + sw2, width - 2 * sw2, height - 2 * sw2, 2 * arcRadius, 2 * arcRadius);
        return result;
    }

    @Override
    public Rectangle2D getTextBounds() {
        Rectangle2D b = getBounds();
        // The inset is the stroke plus the distance a 45° point on the corner arc lies inside the
        // corner. A radius of 10 gives 10*(1-0.707) ≈ 2.9, so with stroke 2 the text sits 4.9 in
        // from each side.
        double inset = getStrokeWidth() + arcRadius * (1 - Math.sqrt(0.5));
        return new Rectangle2D.Double(b.getX() + inset, b.getY() + inset, b.getWidth() - 2 * inset, b.getHeight() - 2 * inset);
    }

    @Override
    public Shape getShape() {
        return rect;
    }

    @Override
    public Icon getIcon() {
        if (icon == null) {
            icon = AnnotationIcons.load("rectangle");
        }
        return icon;
    }
}
