/*
 * Defines a filled ellipse annotation filling its bounds, inset by half the stroke width.
 * setBounds keeps the cached Ellipse2D in step with the bounds, and that shape serves drawing and
 * hit testing. getTextBounds places the text inside the ellipse, and toModel writes only the
 * fields shared by filled shapes.
 */
package scanclient.gui.annotations;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.EllipseAnnotation;

public class EllipseNode extends FilledShapeNode {
    private Ellipse2D ellipse;
    private static Icon icon;

    public EllipseNode() {
    }

    @Override
    public Annotation getModel(AnnotationRenderingContext arc) {
        EllipseAnnotation annotation = new EllipseAnnotation();
        toModel(annotation, arc);
        return annotation;
    }

    @Override
    public void toModel(Annotation annotation, AnnotationRenderingContext arc) {
        // Only an EllipseAnnotation is accepted; others raise IllegalArgumentException.
        if (! (annotation instanceof EllipseAnnotation)) {
            throw new IllegalArgumentException(
                    "Expected EllipseAnnotation argument");
        }
        EllipseAnnotation ellipseAnnotation = (EllipseAnnotation) annotation;
        super.getModel(ellipseAnnotation, arc);
    }

    @Override
    public AnnotationNode getNewNodeOFsameType() {
        return new EllipseNode();
    }

    @Override
    public Rectangle2D getTextBounds() {
        Rectangle2D bounds = getBounds();
        double halfStrokeWidth = 2.0 * getStrokeWidth();
        // The inner rectangle is the ellipse's semi-axis times √2, i.e. its full axis over √2;
        // with width 100 and stroke 1 that is 49·1.414 ≈ 69.3, putting the corners on the
        // ellipse's outline.
        double halfWidth = ((bounds.getWidth() - halfStrokeWidth) / 2.0) * Math.sqrt(2.0);
        double halfHeight = ((bounds.getHeight()  - halfStrokeWidth) / 2.0) * Math.sqrt(2.0);

        return new Rectangle2D.Double(
                bounds.getCenterX() - (halfWidth / 2.0),
                bounds.getCenterY() - (halfHeight / 2.0),
                halfWidth,
                halfHeight);
    }
    

    public Ellipse2D getEllipse() {
        if (ellipse == null) {
            ellipse = new Ellipse2D.Double();
        }
        return ellipse;
    }

    @Override
    public boolean setBounds(double x, double y, double width, double height) {
        boolean result = super.setBounds(x, y, width, height);
        double sw2 = getStrokeWidth() / 2.0;
        // The frame is inset by half the stroke so the stroke drawn on the outline stays inside
        // the bounds.
        getEllipse().setFrame(x + sw2, y + sw2, width - 2.0 * sw2, height - 2.0 * sw2);
        return result;
    }

    @Override
    public boolean intersects(Rectangle2D rect) {
        // Hit testing uses the ellipse, so clicks in the bounds' corners miss.
        return getEllipse().intersects(rect);
    }

    @Override
    public Shape getShape() {
        return getEllipse();
    }

    @Override
    public Icon getIcon() {
        if (icon == null) {
            icon = new ImageIcon(EllipseNode.class.getResource("resources/ellipse.png"));
        }
        return icon;
    }

}
