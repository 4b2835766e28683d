/*
 * Defines a freehand highlighter annotation: a polyline drawn in a translucent green with a thick
 * round-capped stroke. moveTo and lineTo append points while drawing, and every path change calls
 * updateBoundsFromPath so the bounds enclose the stroked path. toModel stores each point as a
 * fraction of the page size, and initialize multiplies those fractions back by the page size of
 * its context. The node can be moved but not resized or rotated, and keeps a fixed z-order.
 */
package scanclient.gui.annotations;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.HighlightAnnotation;

public class HighlightNode extends StrokedShapeNode {

    private Path2D highlighterPath;
    private double alpha = 0.7;
    private Color highlighterColor = new Color(96, 255, 96);
    private static Icon icon;

    public HighlightNode() {
        // Default look: light green stroke at 70% opacity.
        setStrokeColor(highlighterColor);
        setOpacity((float) alpha);
    }

    @Override
    public Annotation getModel(AnnotationRenderingContext arc) {
        HighlightAnnotation annotation = new HighlightAnnotation();
        toModel(annotation, arc);
        return annotation;
    }

    @Override
    public void toModel(Annotation annotation, AnnotationRenderingContext arc) {
        if (! (annotation instanceof HighlightAnnotation)) {
            throw new IllegalArgumentException(
                    "Expected HighlightAnnotation argument");
        }
        HighlightAnnotation highlightAnnotation = (HighlightAnnotation) annotation;
        super.getModel(highlightAnnotation, arc);
        List<HighlightAnnotation.HighlightPathElement> elements
                = new ArrayList<HighlightAnnotation.HighlightPathElement>();

        // Only move-to and line-to segments are kept; any other segment type is skipped.
        PathIterator iter = getPath().getPathIterator(null);
        double[] coords = new double[6];
        double pageWidth = arc.getPageWidth();
        double pageHeight = arc.getPageHeight();
        while (!iter.isDone()) {
            switch (iter.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    // Points are rounded to whole units before scaling: (300.4, 150.6) on a 600 by
                    // 300 page becomes (300, 151) and is stored as (0.5, 0.5033).
                    int x = (int) Math.rint(coords[0]);
                    int y = (int) Math.rint(coords[1]);
                    elements.add(new HighlightAnnotation.HighlightPathElement(
                            HighlightAnnotation.HighlightPathElementType.MOVE_TO, //type
                            (double) x / pageWidth,
                            (double) y / pageHeight));
                    break;

                case PathIterator.SEG_LINETO:
                    x = (int) Math.rint(coords[0]);
                    y = (int) Math.rint(coords[1]);
                    elements.add(new HighlightAnnotation.HighlightPathElement(
                            HighlightAnnotation.HighlightPathElementType.LINE_TO, //type
                            (double) x / pageWidth,
                            (double) y / pageHeight));
                    break;
                default: {
                //nothing
                }
            }
            iter.next();
        }
        // The list is copied into an array because setPath takes an array.
        HighlightAnnotation.HighlightPathElement[] array
                = new HighlightAnnotation.HighlightPathElement[elements.size()];
        for (int index = 0; index < elements.size(); index++) {
            array[index] = elements.get(index);
        }
        highlightAnnotation.setPath(array);
    }

    public void initialize(HighlightAnnotation highlightAnnotation, AnnotationRenderingContext arc) {
        super.initialize(highlightAnnotation, arc);
        double pageWidth = arc.getPageWidth();
        double pageHeight = arc.getPageHeight();
        // Clearing first makes a repeated initialize replace the stroke instead of appending to
        // it.
        getPath().reset();
        for (HighlightAnnotation.HighlightPathElement element : highlightAnnotation.getPath()) {
            switch (element.getType()) {
                case MOVE_TO:
                    getPath().moveTo(
                            element.getX()*pageWidth,
                            element.getY()*pageHeight);
                    break;

                case LINE_TO:
                    getPath().lineTo(
                            element.getX()*pageWidth,
                            element.getY()*pageHeight);
                    break;
            }
            // Bounds are refreshed after each element so they always enclose the points added so
            // far.
            updateBoundsFromPath();
        }
        invalidatePaint();
    }

    @Override
    public AnnotationNode getNewNodeOFsameType() {
        return new HighlightNode();
    }

    @Override
    public Rectangle2D getTextBounds() {
        // A highlight has no text area, so no text bounds are given.
        return null;
    }

    @Override
    public void move(double dx, double dy) {
        // A new path is built from the offset points, because the points are only kept in the
        // path.
        Path2D.Double newPath = new Path2D.Double();
        newPath.reset();
        PathIterator iter = getPath().getPathIterator(null);
        double[] coords = new double[6];
        while (!iter.isDone()) {
            switch (iter.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    // Each point is rounded before the offset is added: with dx 5 and dy 5, (10.6,
                    // 20.2) moves to (16, 25).
                    int x = (int) Math.rint(coords[0]);
                    int y = (int) Math.rint(coords[1]);
                    newPath.moveTo(
                            x+dx,
                            y+dy);
                    break;

                case PathIterator.SEG_LINETO:
                    x = (int) Math.rint(coords[0]);
                    y = (int) Math.rint(coords[1]);
                    newPath.lineTo(
                            x+dx,
                            y+dy);
                    break;
                default: {
                //nothing
                }
            }
            iter.next();
        }
        highlighterPath = newPath;
        updateBoundsFromPath();
    }

    public void moveTo(Point2D p) {
        getHighlighterPath().moveTo(p.getX(), p.getY());
        updateBoundsFromPath();
        invalidatePaint();
    }

    public void lineTo(Point2D p) {
        getHighlighterPath().lineTo(p.getX(), p.getY());
        updateBoundsFromPath();
        invalidatePaint();
    }

    public Rectangle2D getPathBoundsWithStroke() {
        Stroke stroke = getStroke((float) getStrokeWidth());
        // Bounds come from the stroked outline, so they include half the stroke width and the
        // round caps past each point.
        return stroke.createStrokedShape(getHighlighterPath()).getBounds2D();
    }

    private boolean updatingBoundsFromPath;

    public void updateBoundsFromPath() {
        // An empty path has no current point, so the bounds are reset rather than measured.
        if (getHighlighterPath().getCurrentPoint() == null) {
            resetBounds();
            return;
        }
        Rectangle2D rect = getPathBoundsWithStroke();
        setBounds(
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight());
    }

    @Override
    public void setStrokeWidth(double strokeWidth) {
        super.setStrokeWidth(strokeWidth);
        // The stroked outline, and so the bounds, depend on the stroke width.
        updateBoundsFromPath();
    }

    @Override
    public Stroke getStroke(float lineWidth) {
        // Round caps give the stroke ends a rounded tip; miter joins are used where segments meet.
        return new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
    }

    @Override
    public boolean canResize() {
        return false;
    }

    @Override
    public boolean canRotate() {
        return false;
    }

    @Override
    public boolean canMove() {
        return true;
    }

    @Override
    public Path2D getPath() {
        return getHighlighterPath();
    }

    private Path2D getHighlighterPath() {
        if (highlighterPath == null) {
            highlighterPath = new Path2D.Double();
        }
        return highlighterPath;
    }

    @Override
    public boolean isFixedZOrder() {
        return true;
    }

    @Override
    public Icon getIcon() {
        if (icon == null) {
            icon = new ImageIcon(HighlightNode.class.getResource("resources/highlighter.png"));
        }
        return icon;
    }
}
