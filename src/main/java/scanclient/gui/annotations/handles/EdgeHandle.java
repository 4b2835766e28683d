/*
 * Piccolo handle that shows a bounded fraction as a point on one side of a target node's bounds.
 * Dragging converts the mouse position into the target's coordinates, turns it into a fraction of
 * that side, clamps it into the model's range and stores it. The handle then moves to the stored
 * value. relocate maps the point from the target's coordinates to the handle's parent, so it must
 * be called again whenever the target moves or resizes.
 */
package scanclient.gui.annotations.handles;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PPaintContext;

/**
 * A handle sliding along one side of an annotation's bounds: its place on the side, as a fraction
 * of the side's length, is the value of its model (kept between the model's minimum and
 * maximum). Dragging it sets the value.
 */
public class EdgeHandle extends PNode {
    /**
     * Side length of the square handle.
     */
    public static final double SIZE = 8;

    private final BoundsSide side;
    private final IBoundedValueModel model;
    /**
     * The node whose bounds the handle follows.
     */
    private final PNode target;

    public EdgeHandle(BoundsSide side, IBoundedValueModel model, PNode target) {
        this.side = side;
        this.model = model;
        this.target = target;
        setPaint(Color.YELLOW);
        // The handle is placed at once. Without a parent yet, the point stays in global
        // coordinates until relocate is called again.
        relocate();
        addInputEventListener(new PBasicInputEventHandler() {
            @Override
            public void mouseDragged(PInputEvent e) {
                // The mouse position is taken in the target's coordinates so the fraction matches
                // its bounds. The event is marked handled so other handlers can see it was
                // consumed.
                dragTo(e.getPositionRelativeTo(EdgeHandle.this.target));
                e.setHandled(true);
            }
        });
    }

    public BoundsSide getSide() {
        return side;
    }

    /** Sets the value from a point in the coordinates of the annotation. */
    public void dragTo(Point2D p) {
        Rectangle2D b = target.getBounds();
        // Top side, bounds at x 10 and 200 wide, mouse at x 60: v = 50/200 = 0.25, which is then
        // clamped to the model's min..max.
        double v = side.isHorizontal() ? (p.getX() - b.getX()) / b.getWidth() : (p.getY() - b.getY()) / b.getHeight();
        model.setValue(Math.max(model.getMin(), Math.min(model.getMax(), v)));
        // Moves the handle to the clamped value rather than to the raw mouse point.
        relocate();
    }

    /** The centre of the handle in the coordinates of the annotation. */
    public Point2D getLocation() {
        Rectangle2D b = target.getBounds();
        double v = model.getValue();
        switch (side) {
            case TOP:
                return new Point2D.Double(b.getX() + v * b.getWidth(), b.getY());
            case BOTTOM:
                return new Point2D.Double(b.getX() + v * b.getWidth(), b.getMaxY());
            case LEFT:
                return new Point2D.Double(b.getX(), b.getY() + v * b.getHeight());
            // RIGHT is the only side left.
            default:
                return new Point2D.Double(b.getMaxX(), b.getY() + v * b.getHeight());
        }
    }

    /** Puts the handle where the value of its model is. */
    public void relocate() {
        // Converts from the target's coordinates to the parent's, so the handle lands on the
        // target's edge whatever transforms lie between them.
        Point2D p = target.localToGlobal(getLocation());
        if (getParent() != null) {
            getParent().globalToLocal(p);
        }
        // Centres the square on the point.
        setBounds(p.getX() - SIZE / 2, p.getY() - SIZE / 2, SIZE, SIZE);
    }

    @Override
    protected void paint(PPaintContext ppc) {
        Graphics2D g = ppc.getGraphics();
        Rectangle2D b = getBounds();
        // Fills with the node's paint (yellow from the constructor) and outlines it in dark grey,
        // one unit wide.
        g.setPaint(getPaint());
        g.fill(b);
        g.setPaint(Color.DARK_GRAY);
        g.setStroke(new BasicStroke(1f));
        g.draw(b);
    }
}
