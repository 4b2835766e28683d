/*
 * Triangle node whose outline is a Path2D that setBounds rebuilds from the bounds, the stroke
 * width and two fractions. The fractions are written to and read from a TriangleAnnotation, and a
 * missing value keeps its default. The same path serves painting, hit testing and getShape.
 */
package scanclient.gui.annotations;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.TriangleAnnotation;

/**
 * A triangle: its top vertex at vertexPosition of the width, its base (at the bottom, centred)
 * baseLength of the width long.
 */
public class TriangleNode extends FilledShapeNode {
    /**
     * Shared by all instances and loaded lazily by getIcon.
     */
    private static Icon icon;
    /**
     * Rebuilt by setBounds, which painting and intersects rely on.
     */
    private final Path2D path = new Path2D.Double();
    /**
     * Fractions of the inner width. The defaults give an isosceles triangle spanning the full
     * width.
     */
    private double vertexPosition = 0.5;
    private double baseLength = 1.0;

    @Override
    public Annotation getModel(AnnotationRenderingContext arc) {
        TriangleAnnotation annotation = new TriangleAnnotation();
        toModel(annotation, arc);
        return annotation;
    }

    @Override
    public void toModel(Annotation annotation, AnnotationRenderingContext arc) {
        if (!(annotation instanceof TriangleAnnotation)) {
            // Other model types are rejected because they have no place for the triangle fields.
            throw new IllegalArgumentException("Expected TriangleAnnotation argument");
        }
        TriangleAnnotation t = (TriangleAnnotation) annotation;
        super.getModel(t, arc);
        t.setVertexPosition(vertexPosition);
        t.setBaseLength(baseLength);
    }

    @Override
    protected void initializeFrom(Annotation a, AnnotationRenderingContext arc) {
        TriangleAnnotation t = (TriangleAnnotation) a;
        Number n = t.getVertexPosition();
        // Each fraction is taken only when present; otherwise the current value stays.
        if (n != null) {
            vertexPosition = n.doubleValue();
        }
        if ((n = t.getBaseLength()) != null) {
            baseLength = n.doubleValue();
        }
        super.initializeFrom(a, arc);
    }

    @Override
    public AnnotationNode getNewNodeOFsameType() {
        return new TriangleNode();
    }

    @Override
    public boolean setBounds(double x, double y, double width, double height) {
        boolean result = super.setBounds(x, y, width, height);
        // For bounds 0,0,100x80 with stroke 2: inner width 98, apex (50,1), base corners (99,79)
        // and (1,79).
        double sw2 = getStrokeWidth() / 2.0;
        double w = width - 2 * sw2;
        path.reset();
        path.moveTo(x + sw2 + vertexPosition * w, y + sw2);
        // The base stays centred on the bounds wherever the apex is placed.
        path.lineTo(x + sw2 + (0.5 + baseLength / 2) * w, y + height - sw2);
        path.lineTo(x + sw2 + (0.5 - baseLength / 2) * w, y + height - sw2);
        path.closePath();
        return result;
    }

    /** The box under the top half of the triangle's height, as wide as the triangle is there. */
    @Override
    public Rectangle2D getTextBounds() {
        Rectangle2D b = getBounds();
        // For bounds 100x80, base 1 and stroke 2: 50 wide from x 25, starting at y 40, 38 high. It
        // is centred on the bounds regardless of the vertex position.
        double w = b.getWidth() * baseLength / 2;
        return new Rectangle2D.Double(b.getCenterX() - w / 2, b.getY() + b.getHeight() / 2,
                w, b.getHeight() / 2 - getStrokeWidth());
    }

    @Override
    public boolean intersects(Rectangle2D rect) {
        // Hit testing follows the triangle itself, not its bounding box.
        return path.intersects(rect);
    }

    @Override
    public Shape getShape() {
        return path;
    }

    @Override
    public Icon getIcon() {
        if (icon == null) {
            icon = AnnotationIcons.load("triangle");
        }
        return icon;
    }
}
