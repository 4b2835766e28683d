/*
 * Finds where a fixed line, quadratic or cubic segment crosses an arbitrary Shape.
 * getIntersections walks the other shape's path, rebuilds each drawing segment from the pen
 * position and the coordinates PathIterator supplies, and hands each pair to a per-type
 * SegmentIntersector that calls the matching G2DUtils routine. Hits within MAX_POINT_DIST of an
 * endpoint of the fixed segment are dropped, and the rest are returned through G2DUtils.sortByTa.
 * The constructor is private, so LINE, CUBIC and QUAD are the only instances, each wrapping a
 * stateless singleton.
 */
package daltetec.util;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.util.ArrayList;
import java.util.List;

class ShapeIntersector<T extends Shape> {
    /**
     * The generic parameter ties each entry point's first argument to the segment type its
     * intersector expects.
     */
    public static final ShapeIntersector<Line2D> LINE = new ShapeIntersector<>(LineIntersector.getInst());
    public static final ShapeIntersector<CubicCurve2D> CUBIC = new ShapeIntersector<>(CubicIntersector.getInst());
    public static final ShapeIntersector<QuadCurve2D> QUAD = new ShapeIntersector<>(QuadIntersector.getInst());

    /**
     * Minimum distance an intersection must keep from both segment endpoints to be counted.
     */
    protected static final double MAX_POINT_DIST = 1e-11;
    /**
     * Handles every pairing of the fixed segment type T with a single path segment.
     */
    private final SegmentIntersector<T> _i;

    private ShapeIntersector(SegmentIntersector<T> intersector) {
        _i = intersector;
    }

    /**
     * Returns an empty array for an empty path. Segments reach _i only as Line2D, QuadCurve2D or
     * CubicCurve2D, the only types the intersectors accept.
     */
    G2DUtils.Intersection[] getIntersections(T shape, Shape other) {
        List<G2DUtils.Intersection> inters = new ArrayList<>();
        // An identity transform, so coordinates come back untransformed.
        PathIterator pi = other.getPathIterator(new AffineTransform());
        if (pi.isDone()) {
            return new G2DUtils.Intersection[0];
        }

        // last is the pen position and first is the start of the current subpath. The drawing
        // cases below read last, so they rely on a SEG_MOVETO having come first.
        Point2D.Double last = null;
        Point2D.Double first = null;
        double[] data = new double[6];
        pi.currentSegment(data);
        while (!pi.isDone()) {
            int segType = pi.currentSegment(data);
            G2DUtils.Intersection[] ip = null;
            switch (segType) {
                case (PathIterator.SEG_CUBICTO): {
                    // For SEG_CUBICTO, data holds two control points and then the end point, so
                    // the curve runs from last through (data[0],data[1]) and (data[2],data[3]) to
                    // (data[4],data[5]).
                    Point2D.Double pt = new Point2D.Double(data[4], data[5]);
                    CubicCurve2D.Double cbc = new CubicCurve2D.Double(last.x, last.y, data[0], data[1], data[2], data[3], pt.x, pt.y);
                    ip = _i.getIntersections(shape, cbc);
                    last = pt;
                    break;
                }

                case (PathIterator.SEG_LINETO): {
                    // SEG_LINETO supplies only the end point, in data[0..1].
                    Point2D.Double pt = new Point2D.Double(data[0], data[1]);
                    Line2D.Double ln = new Line2D.Double(last, pt);
                    ip = _i.getIntersections(shape, ln);
                    last = pt;
                    break;
                }

                case (PathIterator.SEG_MOVETO): {
                    // Starts a new subpath; there is no segment to test.
                    last = first = new Point2D.Double(data[0], data[1]);
                    break;
                }

                case (PathIterator.SEG_QUADTO): {
                    // SEG_QUADTO supplies one control point and then the end point.
                    Point2D.Double pt = new Point2D.Double(data[2], data[3]);
                    QuadCurve2D.Double qd = new QuadCurve2D.Double(last.x, last.y, data[0], data[1], pt.x, pt.y);
                    ip = _i.getIntersections(shape, qd);
                    last = pt;
                    break;
                }

                case (PathIterator.SEG_CLOSE): {
                    // The implicit closing edge runs from the pen back to the subpath start, so
                    // the final side of a closed outline is tested as well.
                    Line2D.Double ln = new Line2D.Double(last, first);
                    ip = _i.getIntersections(shape, ln);
                    last = first = new Point2D.Double(data[0], data[1]);
                    break;
                }

                default:
                    throw new IllegalStateException("Unsupported path segment type");
            }

            // Filtering uses the endpoints of the fixed shape, not those of the path segment.
            if (ip != null && ip.length > 0) {
                for (G2DUtils.Intersection i : ip) {
                    if (_i.valid(shape, i)) {
                        inters.add(i);
                    }
                }
            }

            pi.next();
        }

        return G2DUtils.sortByTa(inters);
    }

    /**
     * In both methods, one is the fixed segment and two is a single path segment.
     */
    private interface SegmentIntersector<T extends Shape> {
        G2DUtils.Intersection[] getIntersections(T one, Shape two);
        boolean valid(T one, G2DUtils.Intersection i);
    }

    private static class LineIntersector implements SegmentIntersector<Line2D> {
        private static final LineIntersector INSTANCE = new LineIntersector();

        static LineIntersector getInst(){ return INSTANCE; }

        @Override
        public G2DUtils.Intersection[] getIntersections(Line2D one, Shape two) {
            G2DUtils.Intersection i;
            G2DUtils.Intersection[] res;
            // A line pair yields at most one hit here, and a null from getIntersection becomes an
            // empty array so the caller can iterate uniformly.
            if (two instanceof Line2D) {
                i = G2DUtils.getIntersection(one, (Line2D)two);
                if (i != null) {
                    res = new G2DUtils.Intersection[] { i };
                }
                else {
                    res = new G2DUtils.Intersection[0];
                }
            }
            else if (two instanceof QuadCurve2D) {
                res = G2DUtils.lineQuadIntersect(one, (QuadCurve2D)two);
            }
            else if (two instanceof CubicCurve2D) {
                res = G2DUtils.lineCubicIntersect(one, (CubicCurve2D) two);
            }
            else {
                throw new IllegalArgumentException("Unsupported shape");
            }
            return res;
        }

        @Override
        public boolean valid(Line2D seg, G2DUtils.Intersection i) {
            double dp1 = seg.getP1().distance(i.p);
            double dp2 = seg.getP2().distance(i.p);
            return dp1 > MAX_POINT_DIST && dp2 > MAX_POINT_DIST;
        }
    }

    private static class CubicIntersector implements SegmentIntersector<CubicCurve2D> {
        private static final CubicIntersector INSTANCE = new CubicIntersector();

        static CubicIntersector getInst(){ return INSTANCE; }

        @Override
        public G2DUtils.Intersection[] getIntersections(CubicCurve2D one, Shape two) {
            G2DUtils.Intersection[] ip;
            if(two instanceof Line2D) {
                // lineCubicIntersect takes the line first, the reverse of this method's argument
                // order, so its result passes through G2DUtils.swapTaTb to match the cubic-first
                // branches.
                ip = G2DUtils.lineCubicIntersect((Line2D)two, one);
                G2DUtils.swapTaTb(ip);
            }
            else if(two instanceof QuadCurve2D) {
                ip = G2DUtils.cubicQuadIntersect(one, (QuadCurve2D)two);
            }
            else if(two instanceof CubicCurve2D) {
                ip = G2DUtils.cubicCubicIntersect(one, (CubicCurve2D)two);
            }
            else {
                throw new IllegalArgumentException("Unsupported shape");
            }
            return ip;
        }

        @Override
        public boolean valid(CubicCurve2D seg, G2DUtils.Intersection i) {
            // Same endpoint rule as the line case; getP1 and getP2 of a cubic are its end points,
            // not its control points.
            double dp1 = seg.getP1().distance(i.p);
            double dp2 = seg.getP2().distance(i.p);
            return dp1 > MAX_POINT_DIST && dp2 > MAX_POINT_DIST;
        }
    }

    private static class QuadIntersector implements SegmentIntersector<QuadCurve2D> {
        private static final QuadIntersector INSTANCE = new QuadIntersector();

        static QuadIntersector getInst(){ return INSTANCE; }

        @Override
        public G2DUtils.Intersection[] getIntersections(QuadCurve2D one, Shape two) {
            G2DUtils.Intersection[] ip;
            if(two instanceof Line2D) {
                // The line goes first here as well, so the result goes through swapTaTb just as in
                // the cubic case.
                ip = G2DUtils.lineQuadIntersect((Line2D)two, one);
                G2DUtils.swapTaTb(ip);
            }
            else if(two instanceof QuadCurve2D) {
                ip = G2DUtils.quadQuadIntersect(one, (QuadCurve2D)two);
            }
            else if(two instanceof CubicCurve2D) {
                ip = G2DUtils.quadCubicIntersect(one, (CubicCurve2D)two);
            }
            else {
                throw new IllegalArgumentException("Unsupported shape");
            }
            return ip;
        }

        @Override
        public boolean valid(QuadCurve2D seg, G2DUtils.Intersection i) {
            // getP1 and getP2 are the quad's end points; the control point is not checked.
            double dp1 = seg.getP1().distance(i.p);
            double dp2 = seg.getP2().distance(i.p);
            return dp1 > MAX_POINT_DIST && dp2 > MAX_POINT_DIST;
        }
    }
}
