/*
 * Draws a curly bracket as a stroked path and moves its tip position and bend radius to and from
 * the model. setBounds rebuilds the path inside the bounds, inset by half the stroke, and painting
 * and hit testing use that path.
 */
package scanclient.gui.annotations;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.BracketsAnnotation;

/**
 * A curly bracket opening to the right over the height of the bounds; its tip points left at
 * tipPosition of the height, its bends are rounded with the arc radius (in page units).
 */
public class BracketsNode extends StrokedShapeNode {
    private static Icon icon;
    private final Path2D path = new Path2D.Double();
    /**
     * Tip position as a fraction of the height from the top, and the largest bend radius.
     */
    private double tipPosition = 0.5;
    private double arcRadius = 10;

    @Override
    public Annotation getModel(AnnotationRenderingContext arc) {
        BracketsAnnotation annotation = new BracketsAnnotation();
        toModel(annotation, arc);
        return annotation;
    }

    @Override
    public void toModel(Annotation annotation, AnnotationRenderingContext arc) {
        if (!(annotation instanceof BracketsAnnotation)) {
            throw new IllegalArgumentException("Expected BracketsAnnotation argument");
        }
        BracketsAnnotation a = (BracketsAnnotation) annotation;
        super.getModel(a, arc);
        a.setTipPosition(tipPosition);
        a.setArcRadius(arcRadius);
    }

    @Override
    protected void initializeFrom(Annotation an, AnnotationRenderingContext arc) {
        BracketsAnnotation a = (BracketsAnnotation) an;
        Number n = a.getTipPosition();
        // Missing values keep the current ones.
        if (n != null) {
            tipPosition = n.doubleValue();
        }
        if ((n = a.getArcRadius()) != null) {
            arcRadius = n.doubleValue();
        }
        super.initializeFrom(an, arc);
    }

    @Override
    public AnnotationNode getNewNodeOFsameType() {
        return new BracketsNode();
    }

    @Override
    public boolean setBounds(double x, double y, double width, double height) {
        boolean result = super.setBounds(x, y, width, height);
        double sw2 = getStrokeWidth() / 2.0;
        double left = x + sw2, right = x + width - sw2, top = y + sw2, bottom = y + height - sw2;
        double mid = (left + right) / 2, tip = top + (bottom - top) * tipPosition;
        // The radius is capped at half of each half's length, so the two bends of a half never
        // overlap. Bounds of 20 by 100 with stroke 2 put the tip at 50 and give r = min(10, 24.5)
        // = 10, while a tip at the top gives r 0.
        double r = Math.min(arcRadius, Math.min(tip - top, bottom - tip) / 2);
        path.reset();
        // Starting at the top right end, the path bends to the middle line and runs down to the
        // tip bend. It goes out to the tip on the left and back, then runs down and bends out to
        // the bottom right end.
        path.moveTo(right, top);
        path.quadTo(mid, top, mid, top + r);
        path.lineTo(mid, tip - r);
        path.quadTo(mid, tip, left, tip);
        path.quadTo(mid, tip, mid, tip + r);
        path.lineTo(mid, bottom - r);
        path.quadTo(mid, bottom, right, bottom);
        return result;
    }

    @Override
    public Path2D getPath() {
        return path;
    }

    @Override
    public Rectangle2D getTextBounds() {
        return null;
    }

    @Override
    public boolean intersects(Rectangle2D rect) {
        // Tests against the outline of the stroke, at least 4 wide, so a thin bracket can still be
        // hit.
        return getStroke((float) Math.max(getStrokeWidth(), 4)).createStrokedShape(path).intersects(rect);
    }

    @Override
    public Icon getIcon() {
        if (icon == null) {
            icon = AnnotationIcons.load("brackets");
        }
        return icon;
    }
}
