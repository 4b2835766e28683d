/*
 * Collects the path built by a content stream's path construction operators in device space, then
 * turns it back into operators for a given current transformation matrix so the page can draw it
 * again without a redacted area. Strokes leave out whole subpaths whose bounds touch the
 * redaction. Fills and shading clips subtract the redaction from the filled area. Each get method
 * returns a queue of operations that builds the path and ends with exactly one painting or no-op
 * operator. Only the operations inside clip and redaction are added, so callers must add any
 * surrounding graphics state themselves.
 */
package daltetec.pdf;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;

/**
 * The path being built by the path construction operators of a content stream, in device space, with the
 * operations that redraw it (in user space) minus a redacted area.
 */
public class PdfPath2D {

    /**
     * Holds every subpath appended since construction; nothing here clears it, so one instance
     * serves one path.
     */
    private final Path2D.Double path = new Path2D.Double();

    /**
     * The corners arrive already in device space and are joined in the given order, so a rotated
     * rectangle stays a closed quadrilateral.
     */
    public void appendRectangle(Point2D p0, Point2D p1, Point2D p2, Point2D p3) {
        path.moveTo(p0.getX(), p0.getY());
        path.lineTo(p1.getX(), p1.getY());
        path.lineTo(p2.getX(), p2.getY());
        path.lineTo(p3.getX(), p3.getY());
        path.closePath();
    }

    public void moveTo(float x, float y) {
        path.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }

    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.curveTo(x1, y1, x2, y2, x3, y3);
    }

    public void closePath() {
        path.closePath();
    }

    public Point2D getCurrentPoint() {
        return path.getCurrentPoint();
    }

    /** @return a copy of the path (device space) */
    public Path2D getPathCopy() {
        // Returns a clone, so callers cannot change the path this object keeps building.
        return (Path2D) path.clone();
    }

    /** @return the operations drawing the path in the user space of {@code ctm} */
    public Deque<PdfPath.PdfOperation> getPathOperations(AffineTransform ctm) {
        return toOperations(path, ctm);
    }

    /**
     * @return the operations stroking the path; subpaths touching the redacted area are left out
     */
    public Deque<PdfPath.PdfOperation> getStrokePath(Area redaction, AffineTransform ctm, Area clip) {
        Deque<PdfPath.PdfOperation> ops = new ArrayDeque<PdfPath.PdfOperation>();
        // Each subpath is tested separately, so a closed outline that crosses the redaction
        // disappears entirely while its neighbours are still drawn.
        for (Path2D sub : subpaths(path)) {
            if (!touches(sub.getBounds2D(), redaction, clip)) {
                ops.addAll(toOperations(sub, ctm));
            }
        }
        // When every subpath was dropped, "n" ends the path without painting, so the output still
        // ends with exactly one painting operator.
        ops.add(new PdfPath.PdfOperation(Operator.getOperator(ops.isEmpty() ? "n" : "S")));
        return ops;
    }

    /** @return the operations filling the path minus the redacted area */
    public Deque<PdfPath.PdfOperation> getFillPath(int windingRule, Area redaction, AffineTransform ctm, Area clip) {
        Deque<PdfPath.PdfOperation> ops = new ArrayDeque<PdfPath.PdfOperation>();
        // The result is either the untouched path itself or an Area with the redaction cut out.
        Shape fill = redactedFill(windingRule, redaction, clip);
        ops.addAll(toOperations(fill, ctm));
        // The original path carries its own winding rule rather than the caller's, so the caller's
        // rule is used for it; an Area already applied the rule during subtraction, so its
        // iterator decides.
        boolean evenOdd = fill == path ? windingRule == PathIterator.WIND_EVEN_ODD
                : fill.getPathIterator(null).getWindingRule() == PathIterator.WIND_EVEN_ODD;
        ops.add(new PdfPath.PdfOperation(Operator.getOperator(ops.isEmpty() ? "n" : evenOdd ? "f*" : "f")));
        return ops;
    }

    /** @return the fill (minus the redacted area) followed by the stroke (without touching subpaths) */
    public Deque<PdfPath.PdfOperation> getFillAndStrokePath(int windingRule, Area redaction, AffineTransform ctm, Area clip) {
        // When the path stays clear of the redaction, one B or B* redraws fill and stroke
        // together, as in the source stream.
        if (!touches(path.getBounds2D(), redaction, clip)) {
            Deque<PdfPath.PdfOperation> ops = toOperations(path, ctm);
            ops.add(new PdfPath.PdfOperation(Operator.getOperator(windingRule == PathIterator.WIND_EVEN_ODD ? "B*" : "B")));
            return ops;
        }
        // Otherwise the fill and the stroke may keep different parts, so two path-and-paint
        // sequences are emitted, the fill first so the stroke is drawn over it as B would draw it.
        Deque<PdfPath.PdfOperation> ops = getFillPath(windingRule, redaction, ctm, clip);
        ops.addAll(getStrokePath(redaction, ctm, clip));
        return ops;
    }

    /**
     * @return the operations painting the shading inside the path (the clip) minus the redacted area
     */
    public Deque<PdfPath.PdfOperation> getShadingFillPath(COSName shadingName, Area redaction, AffineTransform ctm, Area clip) {
        Deque<PdfPath.PdfOperation> ops = new ArrayDeque<PdfPath.PdfOperation>();
        // The q/Q pair keeps the W clip from applying to anything drawn after the shading.
        ops.add(new PdfPath.PdfOperation(Operator.getOperator("q")));
        Shape area = redactedFill(PathIterator.WIND_NON_ZERO, redaction, clip);
        ops.addAll(toOperations(area, ctm));
        // More than one operation means the area still contains segments after the q; if the
        // redaction removed everything, only q Q is emitted and the shading is not painted.
        if (ops.size() > 1) {
            ops.add(new PdfPath.PdfOperation(Operator.getOperator("W")));
            ops.add(new PdfPath.PdfOperation(Operator.getOperator("n")));
            ops.add(new PdfPath.PdfOperation(Operator.getOperator("sh"), shadingName));
        }
        ops.add(new PdfPath.PdfOperation(Operator.getOperator("Q")));
        return ops;
    }

    /** The path itself when it does not touch the redaction, else its area minus the redaction. */
    private Shape redactedFill(int windingRule, Area redaction, Area clip) {
        if (!touches(path.getBounds2D(), redaction, clip)) {
            return path;
        }
        // A clone gets the winding rule, so the stored path keeps its own rule for later calls.
        Path2D p = (Path2D) path.clone();
        p.setWindingRule(windingRule);
        // The redaction is subtracted in device space, the same space the path is kept in.
        Area a = new Area(p);
        a.subtract(redaction);
        return a;
    }

    private static boolean touches(Rectangle2D bounds, Area redaction, Area clip) {
        // Without a redaction nothing is touched, so every path is kept unchanged.
        if (redaction == null || redaction.isEmpty()) {
            return false;
        }
        // A horizontal or vertical line has zero-height or zero-width bounds, which intersects
        // treats as empty, so it grows by half a unit on each side; bounds (10,5,40,0) become
        // (9.5,4.5,41,1).
        Rectangle2D b = bounds.getWidth() == 0 || bounds.getHeight() == 0
                ? new Rectangle2D.Double(bounds.getX() - 0.5, bounds.getY() - 0.5, bounds.getWidth() + 1, bounds.getHeight() + 1)
                : bounds;
        // Bounds that miss the clip cannot show, so they do not count as touching even if they
        // overlap the redaction.
        if (clip != null && !clip.intersects(b)) {
            return false;
        }
        return redaction.intersects(b);
    }

    private static List<Path2D> subpaths(Shape s) {
        List<Path2D> subs = new ArrayList<Path2D>();
        Path2D cur = null;
        double[] c = new double[6];
        for (PathIterator it = s.getPathIterator(null); !it.isDone(); it.next()) {
            int seg = it.currentSegment(c);
            // A new subpath starts at each moveto; if the first segment is something else, a
            // subpath is started at that segment's first coordinates.
            if (seg == PathIterator.SEG_MOVETO || cur == null) {
                cur = new Path2D.Double();
                subs.add(cur);
                if (seg != PathIterator.SEG_MOVETO) {
                    cur.moveTo(c[0], c[1]);
                }
            }
            switch (seg) {
            case PathIterator.SEG_MOVETO: cur.moveTo(c[0], c[1]); break;
            case PathIterator.SEG_LINETO: cur.lineTo(c[0], c[1]); break;
            case PathIterator.SEG_QUADTO: cur.quadTo(c[0], c[1], c[2], c[3]); break;
            case PathIterator.SEG_CUBICTO: cur.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]); break;
            // Only SEG_CLOSE is left here; a segment after a close without a moveto continues the
            // same subpath.
            default: cur.closePath();
            }
        }
        return subs;
    }

    /** Path construction operations of the shape, transformed back to the user space of {@code ctm}. */
    private static Deque<PdfPath.PdfOperation> toOperations(Shape s, AffineTransform ctm) {
        AffineTransform inv;
        try {
            // The matrix is inverted because the emitted operators are interpreted through the
            // current matrix again; a matrix that cannot be inverted falls back to identity, so
            // the device coordinates are written unchanged.
            inv = ctm != null ? ctm.createInverse() : new AffineTransform();
        } catch (NoninvertibleTransformException e) {
            inv = new AffineTransform();
        }
        Deque<PdfPath.PdfOperation> ops = new ArrayDeque<PdfPath.PdfOperation>();
        double[] c = new double[6];
        // Tracks the current point, which the quadratic conversion needs as its start point.
        double lx = 0, ly = 0;
        for (PathIterator it = s.getPathIterator(inv); !it.isDone(); it.next()) {
            switch (it.currentSegment(c)) {
            case PathIterator.SEG_MOVETO:
                ops.add(op("m", c[0], c[1]));
                lx = c[0]; ly = c[1];
                break;
            case PathIterator.SEG_LINETO:
                ops.add(op("l", c[0], c[1]));
                lx = c[0]; ly = c[1];
                break;
            case PathIterator.SEG_QUADTO:
                // PDF has no quadratic operator, so the curve is raised to a cubic with control
                // points two thirds of the way from each end toward Q; start (0,0), Q (3,3), end
                // (6,0) give controls (2,2) and (4,2).
                ops.add(op("c", lx + 2 * (c[0] - lx) / 3, ly + 2 * (c[1] - ly) / 3, c[2] + 2 * (c[0] - c[2]) / 3,
                        c[3] + 2 * (c[1] - c[3]) / 3, c[2], c[3]));
                lx = c[2]; ly = c[3];
                break;
            case PathIterator.SEG_CUBICTO:
                ops.add(op("c", c[0], c[1], c[2], c[3], c[4], c[5]));
                lx = c[4]; ly = c[5];
                break;
            default:
                ops.add(new PdfPath.PdfOperation(Operator.getOperator("h")));
            }
        }
        return ops;
    }

    private static PdfPath.PdfOperation op(String name, double... v) {
        COSBase[] operands = new COSBase[v.length];
        for (int i = 0; i < v.length; i++) {
            // Coordinates are narrowed to float, as COSFloat stores them.
            operands[i] = new COSFloat((float) v[i]);
        }
        return new PdfPath.PdfOperation(Operator.getOperator(name), operands);
    }
}
