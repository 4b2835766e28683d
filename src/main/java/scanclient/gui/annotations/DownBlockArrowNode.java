/*
 * Defines a filled annotation shaped as a downward block arrow: a vertical shaft on top of a
 * triangular head whose tip is at the bottom centre of the bounds. Two fractions, lineSize (shaft
 * width over bounds width) and arrowSize (head height over bounds height), drive the outline,
 * which is only rebuilt inside setBounds, so both setters and initialize depend on that rebuild.
 * getCustomHandles exposes both fractions as draggable edge handles. toModel and initialize copy
 * the fractions to and from a BlockArrowAnnotation named as a down arrow.
 */
package scanclient.gui.annotations;

import edu.umd.cs.piccolo.PNode;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import scanclient.gui.annotations.handles.BoundsSide;
import scanclient.gui.annotations.handles.EdgeHandle;
import scanclient.gui.annotations.handles.IBoundedValueModel;
import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.BlockArrowAnnotation;

public class DownBlockArrowNode extends FilledShapeNode {
    /**
     * Fraction of the bounds width taken by the shaft; 0.5 means the shaft covers the middle half.
     */
    private double lineSize = 0.5;
    /**
     * Fraction of the bounds height taken by the head; 0.3 leaves the shaft 70% of the height.
     */
    private double arrowSize = 0.3;
    /**
     * Cached outline, reused and refilled by setBounds rather than replaced.
     */
    private Path2D blockArrow;
    /**
     * Shared by every instance and loaded on the first getIcon call.
     */
    private static Icon icon;

    public DownBlockArrowNode() {
    }

    @Override
    public Annotation getModel(AnnotationRenderingContext arc) {
        BlockArrowAnnotation annotation = new BlockArrowAnnotation();
        toModel(annotation, arc);
        return annotation;
    }

    @Override
    public void toModel(Annotation annotation, AnnotationRenderingContext arc) {
        // Only a BlockArrowAnnotation can hold the two size fractions, so any other model type is
        // rejected.
        if (! (annotation instanceof BlockArrowAnnotation)) {
            throw new IllegalArgumentException(
                    "Expected BlockArrowAnnotation argument");
        }
        BlockArrowAnnotation blockArrowAnnotation =
                (BlockArrowAnnotation) annotation;
        // Fills the fields common to filled shapes before the arrow-specific fields are added.
        super.getModel(blockArrowAnnotation, arc);
        blockArrowAnnotation.setArrowSize((float) arrowSize);
        blockArrowAnnotation.setLineSize((float) lineSize);
        // The name marks this BlockArrowAnnotation as a down-pointing arrow.
        blockArrowAnnotation.setName(BlockArrowAnnotation.DOWN_ARROW);
    }

    @Override
    public AnnotationNode getNewNodeOFsameType() {
        return new DownBlockArrowNode();
    }

    @Override
    public Rectangle2D getTextBounds() {
        Rectangle2D bounds = getBounds();
        double halfStrokeWidth = getStrokeWidth();
        double halfRectWidth = 0.5 - lineSize /2.0;

        double heightBottom = bounds.getHeight();
        double width = bounds.getWidth();
        // Slope of the head edge from shoulder to tip; with width 100, height 200 and arrowSize
        // 0.3 it is 2·0.3·200/100 = 1.2.
        double arrowSlope = (2 * arrowSize * heightBottom) / width;
        // Extends the text box below the shoulders to where the head edges meet the shaft sides:
        // with lineSize 0.5 the inset is 0.25·100 = 25, so heightTop = 140 + 1.2·25 = 170.
        double heightTop = (heightBottom * (1 - arrowSize)) + (arrowSlope * halfRectWidth * width);
        // Text spans the shaft width, shrunk by the stroke width on each side.
        double boundsWidth = (lineSize * width)  - (2 * halfStrokeWidth);

        return new Rectangle2D.Double(
                bounds.getX() + (halfRectWidth * width) + halfStrokeWidth,
                bounds.getY() + halfStrokeWidth,
                boundsWidth,
                heightTop - (2 * halfStrokeWidth));
    }


    public void initialize(BlockArrowAnnotation blockArrowAnnotation, AnnotationRenderingContext arc) {
        // Sizes are assigned before super.initialize so any setBounds reached during it builds the
        // outline from the annotation's fractions.
        lineSize = blockArrowAnnotation.getLineSize();
        arrowSize =  blockArrowAnnotation.getArrowSize();
        super.initialize(blockArrowAnnotation, arc);
    }

    /**
     * Sets the horizontal size of the line relative to the width of the bounds. A
     * value of zero will eliminate the line; a value of 1 will use the full
     * width. Affects bounds including stroke width and text bounds.
     *
     * @param lineSize the lineSize to set
     */
    public void setLineSize(double lineSize) {
        this.lineSize = lineSize;
        invalidatePaint();
        getTextView().invalidate();
        // Re-applying the current bounds is what rebuilds the outline with the new fraction.
        setBounds(getBounds());
    }

    /**
     * Sets the vertical size of the arrow head relative to the height of the bounds. A
     * value of zero will eliminate the head; a value of 1 will use the full
     * height. Affects bounds including stroke width and text bounds.
     *
     * @param arrowSize the arrowSize to set
     */
    public void setArrowSize(double arrowSize) {
        this.arrowSize = arrowSize;
        invalidatePaint();
        getTextView().invalidate();
        setBounds(getBounds());
    }

    public double getArrowSize() {
        return arrowSize;
    }

    @Override
    public boolean setBounds(double x, double y, double width, double height) {
        boolean result = super.setBounds(x, y, width, height);
        double sw2 = getStrokeWidth() / 2.0;
        double halfRectWidth = 0.5 - lineSize /2.0;
        // Traces the outline clockwise from the shaft's top-left corner, inset by half the stroke
        // so the stroke stays inside the bounds; with width 100, height 200, no stroke, lineSize
        // 0.5 and arrowSize 0.3 the shaft runs from x 25 to 75, the shoulders sit at y 140 and the
        // tip at (50, 200).
        getBlockArrow().reset();
        getBlockArrow().moveTo(x + sw2 + (halfRectWidth * width), y + sw2);
        getBlockArrow().lineTo(x + sw2 + (halfRectWidth * width), y + sw2 + ((1-arrowSize)*(height-(2*sw2))));
        getBlockArrow().lineTo(x + sw2, y + sw2 + ((1-arrowSize)*(height-(2*sw2))));
        getBlockArrow().lineTo(x + (width/2),y + height - sw2);
        getBlockArrow().lineTo(x + width - sw2, y + sw2 + ((1-arrowSize)*(height-(2*sw2))));
        getBlockArrow().lineTo(x + sw2 + ((1.0 - halfRectWidth) * (width-(2 * sw2))), y + sw2 + ((1-arrowSize)*(height-(2*sw2))));
        getBlockArrow().lineTo(x + sw2 + ((1.0 - halfRectWidth) * (width-(2 * sw2))), y + sw2);
        getBlockArrow().closePath();

        return result;
    }

    @Override
    public boolean intersects(Rectangle2D rect) {
        // Hit testing uses the arrow outline rather than the rectangular bounds.
        return getBlockArrow().intersects(rect);
    }

    @Override
    public Shape getShape() {
        return getBlockArrow();
    }

    private Path2D getBlockArrow() {
        if (blockArrow == null) {
            blockArrow = new Path2D.Double();
            // Even-odd winding decides which parts of the closed outline count as inside.
            blockArrow.setWindingRule(Path2D.WIND_EVEN_ODD);
        }
        return blockArrow;
    }

    @Override
    protected ArrayList getCustomHandles(PNode handleLayer) {
        ArrayList result = new ArrayList();
        // The handle value is the gap beside the shaft, 0 to 0.5 of the width; setValue inverts
        // it, so a value of 0.25 gives lineSize 1 − 0.5 = 0.5.
        IBoundedValueModel lineSizeModel = new IBoundedValueModel() {
            @Override
            public void setValue(double value) {
                setLineSize(1.0f - 2.0f * (float) value);
                // Tells the manager after each drag step so the change is recorded.
                getManager().nodeModified();
            }

            @Override
            public double getValue() {
                return 0.5 - (lineSize / 2.0);
            }

            @Override
            public double getMin() {
                return 0.0;
            }

            @Override
            public double getMax() {
                return 0.5;
            }
        };

        EdgeHandle handle = new EdgeHandle(BoundsSide.TOP, lineSizeModel, this);
        result.add(handle);

        // The handle value is the shaft's share of the height; setting 0.7 gives arrowSize 0.3.
        IBoundedValueModel arrowSizeModel = new IBoundedValueModel() {
            @Override
            public void setValue(double value) {
                setArrowSize(1.0 - value);
                getManager().nodeModified();
            }

            @Override
            public double getValue() {
                return 1.0 - arrowSize;
            }

            @Override
            public double getMin() {
                return 0.0;
            }

            @Override
            public double getMax() {
                return 1.0;
            }
        };
        EdgeHandle handleLeft = new EdgeHandle(BoundsSide.LEFT, arrowSizeModel, this);
        result.add(handleLeft);
        return result;
    }

    @Override
    protected void uninstallCustomEditors() {
    }
    
    @Override
    public Icon getIcon() {
        if (icon == null) {
            icon = new ImageIcon(BlockArrowNode.class.getResource("resources/downBlockArrow.png"));
        }
        return icon;
    }

}
