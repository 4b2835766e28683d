/*
 * Speech-bubble node whose outline is a single Path2D, rebuilt by setBounds from the bounds, the
 * stroke width and four fractions. The fractions are written to and read from a
 * RectangleCalloutAnnotation, and a missing value keeps its default. Painting, hit testing and
 * getShape all use the same path, so any change to the fractions takes effect only after the
 * bounds are set again.
 */
package scanclient.gui.annotations;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.RectangleCalloutAnnotation;

/**
 * A speech bubble: a rectangle over the top (1 - calloutSidePos) of the bounds, with a pointer
 * whose base runs from calloutLow to calloutHigh of the width along the rectangle's bottom side
 * and whose tip is at calloutTip of the width on the bottom of the bounds.
 */
public class RectangleCalloutNode extends FilledShapeNode {
    /**
     * Shared by all instances and loaded lazily by getIcon.
     */
    private static Icon icon;
    /**
     * Must follow the bounds, because both painting and intersects read it.
     */
    private final Path2D path = new Path2D.Double();
    /**
     * Low, high and tip are fractions of the inner width; side pos is the fraction of the inner
     * height taken by the pointer. The defaults give a pointer based from 20% to 40% across,
     * tipping at 30%, in the bottom tenth.
     */
    private double calloutLow = 0.2;
    private double calloutHigh = 0.4;
    private double calloutTip = 0.3;
    private double calloutSidePos = 0.1;

    @Override
    public Annotation getModel(AnnotationRenderingContext arc) {
        RectangleCalloutAnnotation annotation = new RectangleCalloutAnnotation();
        toModel(annotation, arc);
        return annotation;
    }

    @Override
    public void toModel(Annotation annotation, AnnotationRenderingContext arc) {
        // Other model types are rejected because they have no place for the callout fields.
        if (!(annotation instanceof RectangleCalloutAnnotation)) {
            throw new IllegalArgumentException("Expected RectangleCalloutAnnotation argument");
        }
        RectangleCalloutAnnotation a = (RectangleCalloutAnnotation) annotation;
        super.getModel(a, arc);
        a.setCalloutLow(calloutLow);
        a.setCalloutHigh(calloutHigh);
        a.setCalloutTip(calloutTip);
        a.setCalloutSidePos(calloutSidePos);
    }

    @Override
    protected void initializeFrom(Annotation an, AnnotationRenderingContext arc) {
        RectangleCalloutAnnotation a = (RectangleCalloutAnnotation) an;
        Number n = a.getCalloutLow();
        // Each fraction is taken only when present; otherwise the current value stays.
        if (n != null) {
            calloutLow = n.doubleValue();
        }
        if ((n = a.getCalloutHigh()) != null) {
            calloutHigh = n.doubleValue();
        }
        if ((n = a.getCalloutTip()) != null) {
            calloutTip = n.doubleValue();
        }
        if ((n = a.getCalloutSidePos()) != null) {
            calloutSidePos = n.doubleValue();
        }
        super.initializeFrom(an, arc);
    }

    @Override
    public AnnotationNode getNewNodeOFsameType() {
        return new RectangleCalloutNode();
    }

    @Override
    public boolean setBounds(double x, double y, double width, double height) {
        // The base class records the bounds first, and its result is passed on unchanged.
        boolean result = super.setBounds(x, y, width, height);
        // Insets by half the stroke width so the outline stays inside the bounds.
        double sw2 = getStrokeWidth() / 2.0;
        double left = x + sw2, right = x + width - sw2, top = y + sw2, bottom = y + height - sw2;
        // For bounds 0,0,100x50 with stroke 2: inner box 1..99 by 1..49, rectangle bottom 1 +
        // 48*0.9 = 44.2, pointer base from x 40.2 to 20.6, tip at (30.4, 49).
        double rectBottom = top + (bottom - top) * (1 - calloutSidePos);
        double w = right - left;
        // Traced from the top left along the top, down the right side, then leftward along the
        // bottom with a detour down to the tip.
        path.reset();
        path.moveTo(left, top);
        path.lineTo(right, top);
        path.lineTo(right, rectBottom);
        path.lineTo(left + calloutHigh * w, rectBottom);
        path.lineTo(left + calloutTip * w, bottom);
        path.lineTo(left + calloutLow * w, rectBottom);
        path.lineTo(left, rectBottom);
        path.closePath();
        return result;
    }

    /** The rectangle part. */
    @Override
    public Rectangle2D getTextBounds() {
        Rectangle2D b = getBounds();
        double sw = getStrokeWidth();
        // Inset by a full stroke width on each side. A 100x50 box with stroke 2 and side pos 0.1
        // gives 96 wide and 50*0.9 - 4 = 41 high.
        return new Rectangle2D.Double(b.getX() + sw, b.getY() + sw, b.getWidth() - 2 * sw,
                b.getHeight() * (1 - calloutSidePos) - 2 * sw);
    }

    @Override
    public boolean intersects(Rectangle2D rect) {
        // Hit testing follows the bubble's outline, so clicks in the empty corners beside the
        // pointer miss.
        return path.intersects(rect);
    }

    @Override
    public Shape getShape() {
        return path;
    }

    @Override
    public Icon getIcon() {
        if (icon == null) {
            icon = AnnotationIcons.load("rectangleCallout");
        }
        return icon;
    }
}
