/*
 * Builds a block arrow as a filled outline for an annotation node and moves its sizes and
 * direction to and from the model. forName picks the node class from the stored direction name,
 * and subclasses turn the arrow by giving their own name and a number of quarter turns. Each
 * setBounds rebuilds the outline pointing right, in a box whose length runs along the arrow. It
 * then rotates and shifts that outline into the bounds, and painting, hit testing and getShape all
 * use the result.
 */
package scanclient.gui.annotations;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.BlockArrowAnnotation;

/**
 * A block arrow pointing right: a shaft lineSize of the height thick, and a head arrowSize of the
 * width long. The other directions turn the same outline; the direction is kept as the name of
 * the model.
 */
public class BlockArrowNode extends FilledShapeNode {
    public static final String RIGHT_ARROW = "RightArrow";
    public static final String LEFT_ARROW = "LeftArrow";
    public static final String UP_ARROW = "UpArrow";
    private static Icon icon;

    /**
     * Fraction of the arrow's thickness taken by the shaft, and fraction of its length taken by
     * the head; setBounds and getTextBounds both read these.
     */
    protected double lineSize = 0.5;
    protected double arrowSize = 0.3;
    /**
     * Outline kept between calls and rebuilt on every setBounds; filled with the even-odd rule.
     */
    private final Path2D arrow = new Path2D.Double(Path2D.WIND_EVEN_ODD);

    /** The node of the arrow kind stored under the name. */
    static AnnotationNode forName(String name) {
        // Names other than the three turned kinds, null included, give a right-pointing arrow.
        if (BlockArrowAnnotation.DOWN_ARROW.equals(name)) {
            return new DownBlockArrowNode();
        } else if (LEFT_ARROW.equals(name)) {
            return new LeftBlockArrowNode();
        } else if (UP_ARROW.equals(name)) {
            return new UpArrowNode();
        }
        return new BlockArrowNode();
    }

    /** The name the direction is stored under. */
    protected String getDirectionName() {
        return RIGHT_ARROW;
    }

    /** Quarter turns (clockwise) from pointing right. */
    protected int getQuarterTurns() {
        return 0;
    }

    @Override
    public Annotation getModel(AnnotationRenderingContext arc) {
        BlockArrowAnnotation annotation = new BlockArrowAnnotation();
        toModel(annotation, arc);
        return annotation;
    }

    @Override
    public void toModel(Annotation annotation, AnnotationRenderingContext arc) {
        if (!(annotation instanceof BlockArrowAnnotation)) {
            throw new IllegalArgumentException("Expected BlockArrowAnnotation argument");
        }
        BlockArrowAnnotation a = (BlockArrowAnnotation) annotation;
        super.getModel(a, arc);
        a.setArrowSize((float) arrowSize);
        a.setLineSize((float) lineSize);
        a.setName(getDirectionName());
    }

    @Override
    protected void initializeFrom(Annotation a, AnnotationRenderingContext arc) {
        BlockArrowAnnotation b = (BlockArrowAnnotation) a;
        lineSize = num(b.getLineSize());
        arrowSize = num(b.getArrowSize());
        super.initializeFrom(a, arc);
    }

    @Override
    public AnnotationNode getNewNodeOFsameType() {
        return new BlockArrowNode();
    }

    @Override
    public boolean setBounds(double x, double y, double width, double height) {
        boolean result = super.setBounds(x, y, width, height);
        double sw2 = getStrokeWidth() / 2.0;
        // Odd turns point down or up, so the arrow's length then runs along the height and its
        // thickness along the width.
        boolean turned = getQuarterTurns() % 2 == 1;
        // outline pointing right in a box of length l and thickness t at the origin
        double l = (turned ? height : width) - 2 * sw2;
        double t = (turned ? width : height) - 2 * sw2;
        // Example: width 100, height 40 and stroke 2 give l 98 and t 38; arrowSize 0.3 starts the
        // head at 68.6, and lineSize 0.5 puts the shaft edges at 9.5 and 28.5.
        double shaftEnd = l * (1 - arrowSize);
        double s0 = t * (1 - lineSize) / 2, s1 = t - s0;
        arrow.reset();
        arrow.moveTo(0, s0);
        arrow.lineTo(shaftEnd, s0);
        arrow.lineTo(shaftEnd, 0);
        arrow.lineTo(l, t / 2);
        arrow.lineTo(shaftEnd, t);
        arrow.lineTo(shaftEnd, s1);
        arrow.lineTo(0, s1);
        arrow.closePath();
        // translate and quadrantRotate are concatenated, so each point is rotated first and then
        // moved by the extra shift and the origin. The shift brings the rotated box back to the
        // top left; for example, one turn maps (px, py) to (t - py, px).
        AffineTransform at = AffineTransform.getTranslateInstance(x + sw2, y + sw2);
        switch (getQuarterTurns()) {
            case 1: // down
                at.translate(t, 0);
                break;
            case 2: // left
                at.translate(l, t);
                break;
            case 3: // up
                at.translate(0, l);
                break;
            default:
                break;
        }
        at.quadrantRotate(getQuarterTurns());
        arrow.transform(at);
        return result;
    }

    /** The shaft. */
    @Override
    public Rectangle2D getTextBounds() {
        Rectangle2D b = getBounds();
        double sw = getStrokeWidth();
        // The shaft runs along the width for right and left arrows and starts at the tail, which
        // is the right side when pointing left; 100 by 40 bounds with stroke 2 give a 66 by 16
        // box.
        if (getQuarterTurns() % 2 == 0) {
            double h = b.getHeight() * lineSize - 2 * sw;
            double w = b.getWidth() * (1 - arrowSize) - 2 * sw;
            double x = getQuarterTurns() == 0 ? b.getX() + sw : b.getMaxX() - sw - w;
            return new Rectangle2D.Double(x, b.getCenterY() - h / 2, w, h);
        }
        double w = b.getWidth() * lineSize - 2 * sw;
        double h = b.getHeight() * (1 - arrowSize) - 2 * sw;
        double y = getQuarterTurns() == 1 ? b.getY() + sw : b.getMaxY() - sw - h;
        return new Rectangle2D.Double(b.getCenterX() - w / 2, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D rect) {
        // Hits count against the filled outline, inside included, not only its edge.
        return arrow.intersects(rect);
    }

    @Override
    public Shape getShape() {
        return arrow;
    }

    @Override
    public Icon getIcon() {
        if (icon == null) {
            icon = AnnotationIcons.load("blockArrow");
        }
        return icon;
    }
}
