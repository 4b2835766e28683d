package daltetec.util;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class G2DUtils {
  /**
   * Tolerance for treating a curve parameter as 0 or 1 and for merging nearly equal cut points.
   */
  private static final double EPSILON = 1e-11;
  /**
   * Target flatness that getRecursionDepth uses to choose subdivision depth.
   */
  private static final double RS_EPSILON = 1e-13;

  /*
   * Shape operations
   */
  public static Path2D subtract(Path2D s1, Shape s2) {
    return subtractShape(s1, s2, false);
  }

  public static Path2D intersect(Path2D s1, Shape s2) {
    return subtractShape(s1, s2, true);
  }

  /**
   * Subtracts the area defined by a second shape from the area defined by the first shape
   * (or intersects them), but does so by preserving path segments and not flattening the
   * path iterator.
   *
   * Will only work properly with {@link QuadCurve2D}, {@link CubicCurve2D} or {@link Line2D}
   * segments.
   *
   * @param s1        The first shape
   * @param s2        The second shape
   * @param intersect Whether to keep the parts inside the second shape instead of outside
   * @return The area of first shape substracted by the area defined by the second shape
   */
  private static Path2D subtractShape(Path2D s1, Shape s2, boolean intersect) {
    Path2D ret = new Path2D.Double();

    double[] curPos = new double[2];

    PathIterator piter = s1.getPathIterator(null);

    // next path segment end point
    Point2D.Double segpt;
    // segment start point for path drawn using primary shape
    Point2D.Double segStart = null;
    // current path position
    Point2D.Double curpt = null;

    double[] coords = new double[6];

    // Only two coordinates are read, because the first segment of a Path2D is always a MOVETO.
    piter.currentSegment(curPos);
    // initial path start point
    Point2D.Double startpt = new Point2D.Double(curPos[0], curPos[1]);
    // This is true when the start point will be dropped: inside s2 when subtracting, outside when
    // intersecting. Only a start that is kept gets the initial moveTo.
    boolean inShape = s2.contains(startpt);
    inShape ^= intersect;

    if (!inShape) {
      ret.moveTo(startpt.getX(), startpt.getY());
    }

    // Each segment is cut at its hits with s2, and continuePath appends the kept pieces. A piece
    // is joined when it starts at the path's current point; otherwise it starts a new subpath.
    while (!piter.isDone()) {
      int type = piter.currentSegment(coords);

      Line2D.Double curLine;

      switch (type) {
        case PathIterator.SEG_MOVETO:
          segpt = new Point2D.Double(coords[0], coords[1]);
          segStart = segpt;
          curpt = segpt;
          break;

        case PathIterator.SEG_LINETO:
          segpt = new Point2D.Double(coords[0], coords[1]);
          curLine = new Line2D.Double(curpt, segpt);
          Intersection[] hits = ShapeIntersector.LINE.getIntersections(curLine, s2);
          continuePath(ret, curLine, hits, s2, intersect);
          curpt = segpt;
          break;
        case PathIterator.SEG_QUADTO:
          segpt = new Point2D.Double(coords[2], coords[3]);
          QuadCurve2D.Double qline = new QuadCurve2D.Double(curpt.x, curpt.y, coords[0], coords[1], segpt.x, segpt.y);
          // A quadratic curve
          hits = ShapeIntersector.QUAD.getIntersections(qline, s2);
          continuePath(ret, qline, hits, s2, intersect);
          curpt = segpt;
          break;
        case PathIterator.SEG_CUBICTO:
          // A cubic curve
          segpt = new Point2D.Double(coords[4], coords[5]);
          CubicCurve2D.Double cbiline = new CubicCurve2D.Double(curpt.x, curpt.y, coords[0], coords[1], coords[2], coords[3], segpt.x, segpt.y);
          hits = ShapeIntersector.CUBIC.getIntersections(cbiline, s2);
          continuePath(ret, cbiline, hits, s2, intersect);
          curpt = segpt;
          break;
        case PathIterator.SEG_CLOSE:
          // A close becomes an explicit line back to the subpath start. The result therefore never
          // contains SEG_CLOSE.
          curLine = new Line2D.Double(curpt, segStart);
          hits = ShapeIntersector.LINE.getIntersections(curLine, s2);
          continuePath(ret, curLine, hits, s2, intersect);
          break;
        default:
          throw new IllegalStateException("Unsuported path segment type");
      }
      piter.next();
    }
    return ret;
  }

  /*
   * 2D math utils
   */

  public static Point2D getMidpoint(Line2D l) {
    return getMidpoint(l.getP1(), l.getP2());
  }

  public static Point2D getMidpoint(Point2D a, Point2D b) {
    return new Point2D.Double((a.getX() + b.getX()) / 2.0, (a.getY() + b.getY()) / 2.0);
  }

  /**
   * Get a point on a line segment, based on parameter t that ranges from 0 to 1.
   */
  public static Point2D getPoint(Line2D l, double t) {
    return getPoint(l.getP1(), l.getP2(), t);
  }

  /**
   * Get a point on a line segment, based on parameter t that ranges from 0 to 1.
   */
  public static Point2D getPoint(Point2D p1, Point2D p2, double t) {
    // Exact 0 or 1 returns copies of the end points, free of rounding.
    if (t == 0) return (Point2D) p1.clone();
    if (t == 1) return (Point2D) p2.clone();
    return new Point2D.Double((p2.getX() - p1.getX()) * t + p1.getX(), (p2.getY() - p1.getY()) * t + p1.getY());
  }

  public static CubicCurve2D convToCubicCurve(QuadCurve2D in) {
    double dq1 = in.getCtrlX() - in.getX1();
    double dq2 = in.getCtrlX() - in.getX2();
    // Degree elevation: each cubic control point sits 2/3 of the way from an end point to the
    // quadratic control point. Example: (0,0), ctrl (3,3), (6,0) gives cubic controls (2,2) and
    // (4,2).
    double fx1 = in.getX1() + dq1 * 2 / 3;
    double fx2 = in.getX2() + dq2 * 2 / 3;

    dq1 = in.getCtrlY() - in.getY1();
    dq2 = in.getCtrlY() - in.getY2();

    double fy1 = in.getY1() + dq1 * 2 / 3;
    double fy2 = in.getY2() + dq2 * 2 / 3;
    return new CubicCurve2D.Double(
        in.getX1(), in.getY1(),
        fx1, fy1,
        fx2, fy2,
        in.getX2(), in.getY2());
  }

  /**
   * Get a point on a line segment, based on parameter t that ranges from 0 to 1.
   */
  public static Point2D getPointAtT(Point2D p1, Point2D p2, double t) {
    if (t == 0) return (Point2D) p1.clone();
    if (t == 1) return (Point2D) p2.clone();
    // For equal end points, p1 itself is returned rather than a copy, unlike the t == 0 and t == 1
    // cases.
    if (p1.equals(p2)) return p1;

    double x = p1.getX() + (p2.getX() - p1.getX()) * t;
    double y = p1.getY() + (p2.getY() - p1.getY()) * t;

    return new Point2D.Double(x, y);
  }

  public static Point2D getPointAtT(Line2D l, double t) {
    return getPointAtT(l.getP1(), l.getP2(), t);
  }

  /**
   * The result lies in 0..1. For a zero-length line both the projection and this ratio are 0/0, so
   * the result is NaN.
   */
  public static double getLineT(Line2D line, Point2D p) {
    Point2D r = nearestPointOnLine(line, p, true);
    double d = line.getP1().distance(line.getP2());
    double lt = line.getP1().distance(r) / d;
    return lt;
  }

  public static Point2D nearestPointOnLine(Line2D line, Point2D p, boolean isSegment) {
    double x1 = line.getX1();
    double y1 = line.getY1();
    double x2 = line.getX2();
    double y2 = line.getY2();

    double x3 = p.getX();
    double y3 = p.getY();

    double px = x3 - x1;
    double py = y3 - y1;

    double dx = x2 - x1;
    double dy = y2 - y1;

    // This projects p onto the line direction. Example: line (0,0)-(10,0) and p (15,3) give t =
    // 1.5, which is clamped to 1 for a segment.
    double t = (px * dx + py * dy) / (dx * dx + dy * dy);

    if (isSegment) {
      if (t < 0) {
        t = 0;
      } else if (t > 1) {
        t = 1;
      }
    }

    return getPointAtT(line, t);
  }

  /**
   * Only checks whether the shape intersects the bounds of the curve;
   * always returns an empty array.
   *
   * @param shape          The quadratic curve
   * @param otherQuadCurve The shape to test against the curve bounds
   * @return An empty array
   */
  @Deprecated
  public static Point2D[] getIntersections(QuadCurve2D shape, Shape otherQuadCurve) {
    if (!otherQuadCurve.intersects(shape.getBounds2D()))
      return new Point2D[0];

    List<Point2D> l = new ArrayList<Point2D>();

    return new Point2D[0];
  }

  /**
   * Only checks whether the shape intersects the bounds of the curve;
   * always returns an empty array.
   *
   * @param shape           The cubic curve
   * @param otherCubicCurve The shape to test against the curve bounds
   * @return An empty array
   */
  @Deprecated
  public static Point2D[] getIntersections(CubicCurve2D shape, Shape otherCubicCurve) {
    if (!otherCubicCurve.intersects(shape.getBounds2D()))
      return new Point2D[0];

    List<Point2D> l = new ArrayList<Point2D>();

    return new Point2D[0];
  }

  public static Intersection getIntersection(final Line2D l1, final Line2D l2) {
    // The determinant formula below only runs for segments that touch; otherwise the result is
    // null. ta and tb are the hit's fractions along l1 and l2.
    if (!l1.intersectsLine(l2))
      return null;

    double x1 = l1.getX1();
    double y1 = l1.getY1();
    double x2 = l1.getX2();
    double y2 = l1.getY2();

    double x3 = l2.getX1();
    double y3 = l2.getY1();
    double x4 = l2.getX2();
    double y4 = l2.getY2();

    Point2D.Double ip = new Point2D.Double(
        ((x2 - x1) * (x3 * y4 - x4 * y3) - (x4 - x3) * (x1 * y2 - x2 * y1)) / ((x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4)),
        ((y3 - y4) * (x1 * y2 - x2 * y1) - (y1 - y2) * (x3 * y4 - x4 * y3)) / ((x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4)));

    double t1 = getLineT(l1, ip);
    double t2 = getLineT(l2, ip);

    return new Intersection(ip, t1, t2);
  }

  @Deprecated
  public static Intersection[] getIntersections(Line2D l, QuadCurve2D c) {
    return lineQuadIntersect(l, c);
  }

  @Deprecated
  public static Intersection[] getIntersections(Line2D l, CubicCurve2D c) {
    return lineCubicIntersect(l, c);
  }

  public static CubicCurve2D[] splitCurve(CubicCurve2D c, double t) {
    // For t near 0 the whole curve comes back in slot 0 with slot 1 null; for t near 1 it comes
    // back in slot 1 with slot 0 null. Callers must check both slots for null.
    if (t <= EPSILON) {
      return new CubicCurve2D[]{(CubicCurve2D) c.clone(), null};
    }

    if (1 - t < EPSILON) {
      return new CubicCurve2D[]{null, (CubicCurve2D) c.clone()};
    }

    // source curve control points
    final Point2D p0 = (Point2D) c.getP1().clone();
    final Point2D p3 = evaluatePoint(c, t); // split point
    final Point2D p4 = (Point2D) p3.clone();
    final Point2D p7 = (Point2D) c.getP2().clone();

    // new control points
    final Point2D[] ctrlPoints = getNewControlPoints(c, t);
    final Point2D p1 = ctrlPoints[0];
    final Point2D p2 = ctrlPoints[1];
    final Point2D p5 = ctrlPoints[2];
    final Point2D p6 = ctrlPoints[3];

    CubicCurve2D.Double c0 = new CubicCurve2D.Double(p0.getX(), p0.getY(), p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY());
    CubicCurve2D.Double c1 = new CubicCurve2D.Double(p4.getX(), p4.getY(), p5.getX(), p5.getY(), p6.getX(), p6.getY(), p7.getX(), p7.getY());

    return new CubicCurve2D[]{c0, c1};
  }

  public static CubicCurve2D[] splitCurve(CubicCurve2D c, double[] t) {
    // This sorts the caller's array in place. Cuts within EPSILON of either end are dropped
    // because splitting there would only produce a degenerate piece.
    Arrays.sort(t);
    ArrayList<Double> tt = new ArrayList<Double>(t.length);

    for (double vt : t) {
      if (vt <= EPSILON || 1 - vt <= EPSILON)
        continue;
      tt.add(vt);
    }

    // With no usable cuts, the result is a one-element array holding a copy of the curve.
    if (tt.isEmpty())
      return new CubicCurve2D[]{(CubicCurve2D) c.clone()};

    ArrayList<CubicCurve2D> ret = new ArrayList<CubicCurve2D>(tt.size() + 1);

    double prevt = 0;
    CubicCurve2D newc = (CubicCurve2D) c.clone();

    for (double ct : tt) {
      // Each later cut is re-expressed on the remaining piece, which spans prevt..1. Example: cuts
      // 0.25 and 0.5 first split at 0.25, then split the remainder at (0.5 - 0.25) / 0.75 = 1/3.
      double nt = (ct - prevt) / (1 - prevt);
      if (nt <= EPSILON)
        continue;

      CubicCurve2D[] c0 = splitCurve(newc, nt);
      if (c0[0] != null)
        ret.add(c0[0]);

      newc = c0[1];
      prevt = ct;
    }

    ret.add(newc);

    return ret.toArray(new CubicCurve2D[0]);
  }

  public static QuadCurve2D[] splitCurve(QuadCurve2D c, double t) {
    if (t <= EPSILON) {
      return new QuadCurve2D[]{(QuadCurve2D) c.clone(), null};
    }

    if (1 - t < EPSILON) {
      return new QuadCurve2D[]{null, (QuadCurve2D) c.clone()};
    }

    // source curve control points
    final Point2D p0 = (Point2D) c.getP1().clone();
    final Point2D p2 = evaluatePoint(c, t); // split point
    final Point2D p3 = (Point2D) p2.clone();
    final Point2D p4 = (Point2D) c.getP2().clone();

    // new control points
    final Point2D[] ctrlPoints = getNewControlPoints(c, t);
    final Point2D p1 = ctrlPoints[0];
    final Point2D p5 = ctrlPoints[1];

    QuadCurve2D.Double c0 = new QuadCurve2D.Double(p0.getX(), p0.getY(), p1.getX(), p1.getY(), p2.getX(), p2.getY());
    QuadCurve2D.Double c1 = new QuadCurve2D.Double(p3.getX(), p3.getY(), p5.getX(), p5.getY(), p4.getX(), p4.getY());

    return new QuadCurve2D[]{c0, c1};
  }

  public static QuadCurve2D[] splitCurve(QuadCurve2D c, double[] t) {
    Arrays.sort(t);
    ArrayList<Double> tt = new ArrayList<Double>(t.length);

    for (double vt : t) {
      if (vt <= EPSILON || 1 - vt <= EPSILON)
        continue;
      tt.add(vt);
    }

    if (tt.isEmpty())
      return new QuadCurve2D[]{(QuadCurve2D) c.clone()};

    ArrayList<QuadCurve2D> ret = new ArrayList<QuadCurve2D>(tt.size() + 1);

    double prevt = 0;
    QuadCurve2D newc = (QuadCurve2D) c.clone();

    for (double ct : tt) {
      double nt = (ct - prevt) / (1 - prevt);
      if (nt <= EPSILON)
        continue;

      QuadCurve2D[] c0 = splitCurve(newc, nt);
      if (c0[0] != null)
        ret.add(c0[0]);

      newc = c0[1];
      prevt = ct;
    }

    ret.add(newc);

    return ret.toArray(new QuadCurve2D[0]);
  }

  /**
   * Reduces a shape to the list of its segment end points.
   *
   * @param in A shape
   * @return A list of points connecting the shape
   */
  public static List<Point2D> getPathPoints(Shape in) {
    ArrayList<Point2D> ret = new ArrayList<Point2D>();

    PathIterator piter = in.getPathIterator(null);
    double[] coords = new double[6];

    Point2D.Double curpt = null;

    while (!piter.isDone()) {
      int type = piter.currentSegment(coords);
      Point2D.Double segpt = null;

      switch (type) {
        case PathIterator.SEG_MOVETO:
          segpt = new Point2D.Double(coords[0], coords[1]);
          curpt = segpt;
          break;
        case PathIterator.SEG_LINETO:
          segpt = new Point2D.Double(coords[0], coords[1]);
          break;
        case PathIterator.SEG_QUADTO:
          segpt = new Point2D.Double(coords[2], coords[3]);
          break;
        case PathIterator.SEG_CUBICTO:
          segpt = new Point2D.Double(coords[4], coords[5]);
          break;
        // On close, the last point is dropped if it equals the subpath's moveTo point, so a closed
        // ring lists each corner once. Control points are never added.
        case PathIterator.SEG_CLOSE:
          // Remove the duplicate closing point
          if (ret.get(ret.size() - 1).equals(curpt))
            ret.remove(ret.size() - 1);

          break;
        default:
      }

      // Add the point to the array, unless it's a null
      if (segpt != null)
        ret.add(segpt);

      piter.next();
    }

    return ret;
  }

  /**
   * Converts a point list to a path.
   *
   * @param in A list of points
   * @return An open path that connects the points.
   */
  public static Path2D toPath(List<Point2D> in) {
    Path2D ret = new Path2D.Double();

    // An empty list throws IndexOutOfBoundsException here. The path is never closed.
    Point2D p = in.get(0);
    ret.moveTo(p.getX(), p.getY());

    for (int i = 1; i < in.size(); i++) {
      p = in.get(i);
      ret.lineTo(p.getX(), p.getY());
    }

    return ret;
  }

  private static boolean continuePath(Path2D path, Line2D line, Intersection[] clist, Shape s2, boolean intersect) {
    // Check if path needs a moveTo
    Point2D pcur = path.getCurrentPoint();
    // A segment continues the path without a moveTo only if the current point equals its start
    // exactly.
    boolean needsMove = pcur == null || !pcur.equals(line.getP1());

    // No hits: keep or drop the whole segment
    if (clist.length == 0) {
      // With no hits, the segment lies wholly on one side of s2's boundary, so its midpoint
      // decides. Here true means keep, the reverse of the flag in subtractShape.
      boolean inShape = !s2.contains(G2DUtils.getMidpoint(line.getP1(), line.getP2()));
      inShape ^= intersect;
      if (inShape) {
        if (needsMove)
          path.moveTo(line.getX1(), line.getY1());

        path.lineTo(line.getX2(), line.getY2());
        return true;
      } else {
        return false;
      }
    }

    List<Line2D> segs = new ArrayList<Line2D>(clist.length + 1);

    Point2D prevp = line.getP1();

    for (Intersection aClist : clist) {
      // Hits within EPSILON of the previous cut are skipped to avoid zero-length pieces. This
      // relies on clist being ordered from P1 toward P2.
      if (prevp.distance(aClist.p) > EPSILON) {
        segs.add(new Line2D.Double(prevp, aClist.p));
        prevp = aClist.p;
      }
    }

    segs.add(new Line2D.Double(prevp, line.getP2()));

    Area sArea = new Area(s2);

    // Each piece between consecutive cuts lies wholly on one side of the boundary, so its midpoint
    // is tested.
    for (Line2D seg : segs) {
      Point2D mp = G2DUtils.getMidpoint(seg);
      boolean inShape = !s2.contains(mp);
      inShape ^= intersect;
      if (inShape) {
        // A piece starting where the path already ends is joined to it. A gap larger than EPSILON
        // starts a new subpath.
        if (needsMove || path.getCurrentPoint().distance(seg.getP1()) > EPSILON) {
          path.moveTo(seg.getX1(), seg.getY1());
          needsMove = false;
        }

        path.lineTo(seg.getX2(), seg.getY2());
      }
    }

    // This returns false only when the path did not already end at the segment start and no piece
    // was kept.
    return !needsMove;
  }

  private static boolean continuePath(Path2D path, QuadCurve2D c, Intersection[] clist, Shape s2, boolean intersect) {
    // Check if path needs a moveTo
    Point2D pcur = path.getCurrentPoint();
    boolean needsMove = pcur == null || !pcur.equals(c.getP1());

    // No hits: keep or drop the whole segment
    if (clist.length == 0) {
      boolean inShape = !s2.contains(G2DUtils.evaluatePoint(c, 0.5));
      inShape ^= intersect;

      if (inShape) {
        if (needsMove)
          path.moveTo(c.getX1(), c.getY1());

        path.quadTo(c.getCtrlX(), c.getCtrlY(), c.getX2(), c.getY2());
        return true;
      } else {
        return false;
      }
    }

    // ta is taken as the parameter along c. splitCurve sorts this fresh array, so the order of
    // clist does not matter here.
    double[] pts = new double[clist.length];
    for (int i = 0; i < pts.length; i++)
      pts[i] = clist[i].ta;

    QuadCurve2D[] spts = G2DUtils.splitCurve(c, pts);

    Area sArea = new Area(s2);

    for (QuadCurve2D seg : spts) {
      Point2D mp = G2DUtils.evaluatePoint(seg, 0.5);
      boolean inShape = !s2.contains(mp);
      inShape ^= intersect;

      if (inShape) {
        if (needsMove || path.getCurrentPoint().distance(seg.getP1()) > EPSILON) {
          path.moveTo(seg.getX1(), seg.getY1());
          needsMove = false;
        }

        path.quadTo(seg.getCtrlX(), seg.getCtrlY(), seg.getX2(), seg.getY2());
      }
    }

    return !needsMove;
  }

  private static boolean continuePath(Path2D path, CubicCurve2D c, Intersection[] clist, Shape s2, boolean intersect) {
    // Check if path needs a moveTo
    Point2D pcur = path.getCurrentPoint();
    boolean needsMove = pcur == null || !pcur.equals(c.getP1());

    // No hits: keep or drop the whole segment
    if (clist.length == 0) {
      boolean inShape = !s2.contains(G2DUtils.evaluatePoint(c, 0.5));
      inShape ^= intersect;

      if (inShape) {
        if (needsMove)
          path.moveTo(c.getX1(), c.getY1());

        path.curveTo(c.getCtrlX1(), c.getCtrlY1(), c.getCtrlX2(), c.getCtrlY2(), c.getX2(), c.getY2());
        return true;
      } else {
        return false;
      }
    }

    // ta is taken as the parameter along c. splitCurve sorts this fresh array, so the order of
    // clist does not matter here.
    double[] pts = new double[clist.length];
    for (int i = 0; i < pts.length; i++)
      pts[i] = clist[i].ta;

    CubicCurve2D[] spts = G2DUtils.splitCurve(c, pts);

    Area sArea = new Area(s2);

    for (CubicCurve2D seg : spts) {
      Point2D mp = G2DUtils.evaluatePoint(seg, 0.5);
      boolean inShape = !s2.contains(mp);
      inShape ^= intersect;

      if (inShape) {
        if (needsMove || path.getCurrentPoint().distance(seg.getP1()) > EPSILON) {
          path.moveTo(seg.getX1(), seg.getY1());
          needsMove = false;
        }

        path.curveTo(seg.getCtrlX1(), seg.getCtrlY1(), seg.getCtrlX2(), seg.getCtrlY2(), seg.getX2(), seg.getY2());
      }
    }

    return !needsMove;
  }

  private static Point2D[] sortByDistance(List<Point2D> pl, Point2D origin) {
    if (pl.isEmpty())
      return new Point2D[0];

    // Points at exactly equal distance collapse to the last one given.
    TreeMap<Double, Point2D> ttmap = new TreeMap<Double, Point2D>();

    // sort by distance
    for (Point2D p : pl) {
      ttmap.put(origin.distance(p), p);
    }

    return ttmap.values().toArray(new Point2D[0]);
  }

  /**
   * Sorts the intersection list by the ta property
   *
   * @param ilist The intersection list
   * @return A sorted array
   */
  public static Intersection[] sortByTa(List<Intersection> ilist) {
    return sortByTa(ilist.toArray(new Intersection[0]));
  }

  /**
   * Sorts the intersection list by the ta property
   *
   * @param ilist The intersection list
   * @return A sorted array
   */
  public static Intersection[] sortByTa(Intersection[] ilist) {
    if (ilist == null || ilist.length == 0)
      return new Intersection[0];

    // Intersections with exactly equal ta collapse to the last one given.
    TreeMap<Double, Intersection> ttmap = new TreeMap<Double, Intersection>();

    // sort by ta
    for (Intersection ii : ilist) {
      ttmap.put(ii.ta, ii);
    }

    return ttmap.values().toArray(new Intersection[0]);
  }

  /**
   * Sorts the intersection list by the tb property
   *
   * @param ilist The intersection list
   * @return A sorted array
   */
  @Deprecated
  public static Intersection[] sortByTb(List<Intersection> ilist) {
    return sortByTb(ilist.toArray(new Intersection[0]));
  }

  /**
   * Sorts the intersection list by the tb property
   *
   * @param ilist The intersection list
   * @return A sorted array
   */
  @Deprecated
  public static Intersection[] sortByTb(Intersection[] ilist) {
    if (ilist == null || ilist.length == 0)
      return new Intersection[0];

    TreeMap<Double, Intersection> ttmap = new TreeMap<Double, Intersection>();

    // sort by tb
    for (Intersection ii : ilist) {
      ttmap.put(ii.tb, ii);
    }

    return ttmap.values().toArray(new Intersection[0]);
  }

  /**
   * p and q are the control points of the first and second halves. Example: P0 (0,0), C (2,2), P2
   * (4,0) at t = 0.5 gives (1,1) and (3,1).
   */
  private static Point2D[] getNewControlPoints(QuadCurve2D c, double t) {
    Point2D p = getPoint(c.getP1(), c.getCtrlPt(), t);
    Point2D q = getPoint(c.getCtrlPt(), c.getP2(), t);
    return new Point2D[]{
        p, q
    };
  }

  private static Point2D[] getNewControlPoints(CubicCurve2D c, double t) {
    // This is de Casteljau's construction. p, q and r lie on the control polygon at t; s and u lie
    // on pq and qr. The first half gets controls p and s, the second gets u and r. The split point
    // itself is getPoint(s, u, t).
    Point2D p = getPoint(c.getP1(), c.getCtrlP1(), t);
    Point2D q = getPoint(c.getCtrlP1(), c.getCtrlP2(), t);
    Point2D r = getPoint(c.getCtrlP2(), c.getP2(), t);
    Point2D s = getPoint(p, q, t);
    Point2D u = getPoint(q, r, t);

    return new Point2D[]{
        p, s, u, r
    };
  }

  /*
   * Rotation related utils
   */

  public static String dumpTransformationInfo(AffineTransform at) {
    if (at == null)
      return "<null>";

    int type = at.getType();
    List<String> lines = new ArrayList<String>();
    List<String> tstrs = new ArrayList<String>();

    // the identity type has no bits set
    if (type == AffineTransform.TYPE_IDENTITY)
      tstrs.add("identity");
    if (G2DUtils.transformHas(type, AffineTransform.TYPE_TRANSLATION))
      tstrs.add("translation");
    if (G2DUtils.transformHas(type, AffineTransform.TYPE_UNIFORM_SCALE))
      tstrs.add("uniform scaling");
    if (G2DUtils.transformHas(type, AffineTransform.TYPE_GENERAL_SCALE))
      tstrs.add("general scaling");
    if (G2DUtils.transformHas(type, AffineTransform.TYPE_QUADRANT_ROTATION))
      tstrs.add("quadrant rotation");
    if (G2DUtils.transformHas(type, AffineTransform.TYPE_GENERAL_ROTATION))
      tstrs.add("general rotation");
    if (G2DUtils.transformHas(type, AffineTransform.TYPE_GENERAL_TRANSFORM))
      tstrs.add("general transformation");
    if (G2DUtils.transformHas(type, AffineTransform.TYPE_FLIP))
      tstrs.add("flip");

    lines.add("types: " + String.join(",", tstrs));
    lines.add(String.format("scaling: x=%g, y=%g", at.getScaleX(), at.getScaleY()));
    lines.add(String.format("translation: x=%g, y=%g", at.getTranslateX(), at.getTranslateY()));
    lines.add(String.format("shearing: x=%g, y=%g", at.getShearX(), at.getShearY()));

    // extractAngle throws for general transforms; the angle is then shown as N/A.
    try {
      lines.add(String.format("determinant=%g, angle=%g (rad: %g)", at.getDeterminant(), G2DUtils.extractAngleDeg(at), G2DUtils.extractAngleRad(at)));
    } catch (IllegalArgumentException e) {
      lines.add(String.format("determinant=%g, angle=N/A (rad: N/A)", at.getDeterminant()));
    }

    double[] mtrx = new double[6];
    at.getMatrix(mtrx);

    lines.add(String.format("matrix dump: %g, %g, %g, %g, %g, %g", mtrx[0], mtrx[1], mtrx[2], mtrx[3], mtrx[4], mtrx[5]));

    return String.join("\n", lines);
  }

  public static AffineTransform getAffineTransformation(double[][] matrix) {
    if (matrix[0].length < 3 || matrix[1].length < 3)
      throw new IllegalArgumentException("Invalid array size");
    // matrix is read row-major as two rows of three. AffineTransform takes m00, m10, m01, m11,
    // m02, m12 in column order. At least two rows are needed.
    return new AffineTransform(matrix[0][0], matrix[1][0], matrix[0][1], matrix[1][1], matrix[0][2], matrix[1][2]);
  }

  /**
   * p is the hit point, ta its parameter on the first shape and tb on the second. Line hits from
   * lineCubicIntersect and lineQuadIntersect store ta as a length fraction along the line.
   */
  static class Intersection {
    public Point2D p;
    public double ta;
    public double tb;

    public Intersection(Point2D p, double ta, double tb) {
      this.p = p;
      this.ta = ta;
      this.tb = tb;
    }
  }

  public static Point2D evaluatePoint(CubicCurve2D c, double t) {
    double x1 = c.getX1();
    double y1 = c.getY1();
    double x2 = c.getX2();
    double y2 = c.getY2();
    double x3 = c.getCtrlX1();
    double y3 = c.getCtrlY1();
    double x4 = c.getCtrlX2();
    double y4 = c.getCtrlY2();

    // This is the expanded cubic Bernstein form. At t = 0.5 it gives (x1 + 3*ctrl1 + 3*ctrl2 + x2)
    // / 8.
    double x = -(t * t * t) * (x1 - 3 * x3 + 3 * x4 - x2) + 3 * t * t * (x1 - 2 * x3 + x4) + 3 * t * (x3 - x1) + x1;
    double y = -(t * t * t) * (y1 - 3 * y3 + 3 * y4 - y2) + 3 * t * t * (y1 - 2 * y3 + y4) + 3 * t * (y3 - y1) + y1;
    return new Point2D.Double(x, y);
  }

  public static Point2D evaluatePoint(QuadCurve2D c, double t) {
    double x1 = c.getX1();
    double y1 = c.getY1();
    double x2 = c.getX2();
    double y2 = c.getY2();
    double x3 = c.getCtrlX();
    double y3 = c.getCtrlY();

    // At t = 0.5 this gives (x1 + 2*ctrl + x2) / 4.
    double x = (t * t) * (x2 - 2 * x3 + x1) + 2 * t * (x3 - x1) + x1;
    double y = (t * t) * (y2 - 2 * y3 + y1) + 2 * t * (y3 - y1) + y1;

    return new Point2D.Double(x, y);
  }

  /**
   * Calculates all possible intersections between a line and a cubic curve.
   *
   * @param g1 The line
   * @param g2 The cubic curve
   * @return A vector of Intersection entries
   */
  static Intersection[] lineCubicIntersect(Line2D g1, CubicCurve2D g2) {
    double[] ax = new double[4];
    double[] ay = new double[4];

    double x1 = g2.getX1();
    double y1 = g2.getY1();
    double x2 = g2.getX2();
    double y2 = g2.getY2();
    double x3 = g2.getCtrlX1();
    double y3 = g2.getCtrlY1();
    double x4 = g2.getCtrlX2();
    double y4 = g2.getCtrlY2();

    ay[0] = y1;
    ay[1] = 3 * (y3 - y1);
    ay[2] = 3 * (y4 + y1 - 2 * y3);
    ay[3] = y2 - 3 * y4 + 3 * y3 - y1;

    ax[0] = x1;
    ax[1] = 3 * (x3 - x1);
    ax[2] = 3 * (x4 + x1 - 2 * x3);
    ax[3] = x2 - 3 * x4 + 3 * x3 - x1;

    double x1_ = g1.getX1();
    double y1_ = g1.getY1();
    double x2_ = g1.getX2();
    double y2_ = g1.getY2();

    double dy = y2_ - y1_;
    double dx = x2_ - x1_;

    if (dy == 0 && dx == 0)
      return new Intersection[0];

    // move the line start to the origin
    ax[0] -= x1_;
    ay[0] -= y1_;

    // Both branches reduce "the curve point lies on the infinite line" to ay - ax = 0: the cross
    // product of the offset with (dx, dy), divided by dy here or by dx below. Vertical lines
    // always land here with dy nonzero, and the else branch is only reached with dx nonzero, so
    // neither divisor is zero. For a horizontal line d is 0, the x terms vanish, and the roots are
    // where the curve's y equals the line's y.
    if (dx == 0 || dy / dx > 1) {
      // scale the y coefficients
      double d = dx / dy;
      ay[0] *= d;
      ay[1] *= d;
      ay[2] *= d;
      ay[3] *= d;
    } else {
      // scale the x coefficients
      double d = dy / dx;
      ax[0] *= d;
      ax[1] *= d;
      ax[2] *= d;
      ax[3] *= d;
    }

    // The roots of the difference are the curve parameters of the intersections
    double[] x = new double[4];
    for (int i = 0; i < 4; i++)
      x[i] = ay[i] - ax[i];

    int res = CubicCurve2D.solveCubic(x);

    if (res > 0) {
      Intersection[] ret = new Intersection[res];
      int rets = 0;

      for (int i = 0; i < res; i++) {
        if (x[i] >= 0 && x[i] <= 1) {
          Point2D p = evaluatePoint(g2, x[i]);

          // The roots only place a hit on the infinite line; the bounding-box test below keeps
          // those on the segment. Snapping onto an exactly vertical or horizontal line keeps
          // rounding in evaluatePoint from pushing a real hit outside that zero-width box.
          if (dx == 0)
            p.setLocation(x1_, p.getY());
          if (dy == 0)
            p.setLocation(p.getX(), y1_);

          // Check if P is within line bounding box
          if (p.getX() <= Math.max(x1_, x2_) && p.getX() >= Math.min(x1_, x2_) &&
              p.getY() <= Math.max(y1_, y2_) && p.getY() >= Math.min(y1_, y2_)) {
            // Get the distance between p1 and p
            double sl = g1.getP2().distance(g1.getP1());

            // ta is the hit's distance from P1 as a fraction of the line length, in 0..1; tb is
            // the curve parameter taken from the root.
            double t1 = p.distance(g1.getP1()) / sl;
            double t2 = x[i];

            ret[i] = new Intersection(p, t1, t2);
            rets++;
          }
        } else {
          ret[i] = null;
        }
      }

      if (rets == 0)
        return new Intersection[0];

      // collect the hits, filling the result from the end
      Intersection[] ret_ = new Intersection[rets];
      // Because the hits are written from the end, they come out in reverse root order, sorted by
      // neither ta nor tb.
      for (int i = 0; i < res; i++) {
        if (ret[i] != null)
          ret_[--rets] = ret[i];
      }

      return ret_;
    }

    return new Intersection[0];
  }

  /**
   * Calculates all possible intersections between a line and a quadratic curve.
   *
   * @param g1 The line
   * @param g2 The quadratic bezier curve
   * @return A vector of Intersection entries, or null if the line has no length
   */
  static Intersection[] lineQuadIntersect(Line2D g1, QuadCurve2D g2) {
    double ax[] = new double[3];
    double ay[] = new double[3];
    double[] x = new double[3];

    double x1 = g2.getX1();
    double y1 = g2.getY1();
    double x2 = g2.getCtrlX();
    double y2 = g2.getCtrlY();
    double x3 = g2.getX2();
    double y3 = g2.getY2();

    double x1_ = g1.getX1();
    double y1_ = g1.getY1();
    double x2_ = g1.getX2();
    double y2_ = g1.getY2();

    double dy = y2_ - y1_;
    double dx = x2_ - x1_;

    // Unlike lineCubicIntersect and cubicCoefs, a zero-length line yields null here rather than an
    // empty array.
    if (dy == 0 && dx == 0)
      return null;

    ay[0] = y1;
    ay[1] = 2 * (y2 - y1);
    ay[2] = y3 - 2 * y2 + y1;

    ax[0] = x1;
    ax[1] = 2 * (x2 - x1);
    ax[2] = x3 - 2 * x2 + x1;

    if (dx == 0 || dy / dx > 1) {
      double d = dx / dy;
      ax[0] -= x1_;
      ay[0] -= y1_;
      ay[0] *= d;
      ay[1] *= d;
      ay[2] *= d;
    } else {
      double d = dy / dx;
      ax[0] -= x1_;
      ay[0] -= y1_;
      ax[0] *= d;
      ax[1] *= d;
      ax[2] *= d;
    }

    for (int i = 0; i < 3; i++)
      x[i] = ay[i] - ax[i];

    int res = QuadCurve2D.solveQuadratic(x);

    if (res > 0) {
      Intersection[] ret = new Intersection[res];
      int rets = 0;

      for (int i = 0; i < res; i++) {
        if (x[i] >= 0 && x[i] <= 1) {
          Point2D p = evaluatePoint(g2, x[i]);

          if (dx == 0)
            p.setLocation(x1_, p.getY());
          if (dy == 0)
            p.setLocation(p.getX(), y1_);

          // Check if P is within line bounding box
          if (p.getX() <= Math.max(x1_, x2_) && p.getX() >= Math.min(x1_, x2_) &&
              p.getY() <= Math.max(y1_, y2_) && p.getY() >= Math.min(y1_, y2_)) {
            // Get the distance between p1 and p
            double sl = g1.getP2().distance(g1.getP1());

            double t1 = p.distance(g1.getP1()) / sl;
            double t2 = x[i];

            ret[i] = new Intersection(p, t1, t2);
            rets++;
          }
        } else {
          ret[i] = null;
        }
      }

      if (rets == 0)
        return new Intersection[0];

      // collect the hits, filling the result from the end
      Intersection[] ret_ = new Intersection[rets];
      for (int i = 0; i < res; i++) {
        if (ret[i] != null)
          ret_[--rets] = ret[i];
      }

      return ret_;
    }

    return new Intersection[0];
  }

  /**
   * Calculates all possible intersections between two cubic curves.
   *
   * @param g1 The cubic curve
   * @param g2 A curve to intersect with
   * @return A vector of Intersection entries sorted by ta, or null if there are none
   */
  static Intersection[] cubicCubicIntersect(CubicCurve2D g1, CubicCurve2D g2) {
    List<double[]> coords = new ArrayList<double[]>();

    int l1start = getRecursionDepth(g1);
    int l2start = getRecursionDepth(g2);

    recursiveSubdivide(g1, g2, l1start, l2start, 0, 0, 1, 1, coords);

    // When nothing is found, this returns null, not an empty array; cubicQuadIntersect checks for
    // that.
    if (coords.isEmpty())
      return null;

    TreeMap<Double, Intersection> itsn = new TreeMap<Double, Intersection>();
    for (int i = 0; i < coords.size(); i++) {
      double[] item = coords.get(i);
      // Get the coordinates on the shape
      Point2D p = evaluatePoint(g1, item[0]);
      // Keying by ta sorts the hits. Hits with exactly equal ta keep only the last one.
      itsn.put(item[0], new Intersection(p, item[0], item[1]));
    }

    return itsn.values().toArray(new Intersection[0]);
  }

  /**
   * Calculates all possible intersections between two quadratic curves.
   *
   * @param g1 The quadratic  curve
   * @param g2 A quadratic curve to intersect with
   * @return A vector of Intersection entries
   */
  static Intersection[] quadQuadIntersect(QuadCurve2D g1, QuadCurve2D g2) {
    return cubicCubicIntersect(convToCubicCurve(g1), convToCubicCurve(g2));
  }

  /**
   * Calculates all possible intersections between a quadratic and a cubic curve.
   *
   * @param g1 The quadratic  curve
   * @param g2 A cubic curve to intersect with
   * @return A vector of Intersection entries
   */
  static Intersection[] quadCubicIntersect(QuadCurve2D g1, CubicCurve2D g2) {
    return cubicCubicIntersect(convToCubicCurve(g1), g2);
  }

  /**
   * Calculates all possible intersections between a cubic and a quadratic curve.
   *
   * @param g1 The cubic curve
   * @param g2 A quadratic curve to intersect with
   * @return A vector of Intersection entries
   */
  static Intersection[] cubicQuadIntersect(CubicCurve2D g1, QuadCurve2D g2) {
    // The quadratic goes in as the first curve. Swapping afterwards makes ta refer to g1, the
    // cubic, as in the other methods.
    Intersection[] ints = cubicCubicIntersect(convToCubicCurve(g2), g1);
    if (ints != null)
      swapTaTb(ints);
    return ints;
  }

  /**
   * Generates a list of the Intersection entries of a shape by computing the
   * intersection points from the shape's t-values.
   *
   * @param shape The input shape. Must be a line, Quadratic or Cubic bezier curve.
   * @param count The number of hits
   * @param ts    The hit location parameters as pairs of { t1, t2 }
   * @return A list of Intersection instances
   */
  static Intersection[] getIntersections(Shape shape, int count, double[] ts) {
    Intersection[] ret = new Intersection[count];

    for (int k = 0; k < count; k++) {
      // ts holds interleaved pairs, so it needs at least 2 * count values. Shapes other than the
      // three handled types leave p null.
      double t1 = ts[k * 2];
      double t2 = ts[k * 2 + 1];

      Point2D p = null;

      if (shape instanceof Line2D) {
        p = getPoint((Line2D) shape, t1);
      } else if (shape instanceof CubicCurve2D) {
        p = evaluatePoint((CubicCurve2D) shape, t1);
      } else if (shape instanceof QuadCurve2D) {
        p = evaluatePoint((QuadCurve2D) shape, t1);
      }

      ret[k] = new Intersection(p, t1, t2);
    }

    return ret;
  }

  private static int getRecursionDepth(CubicCurve2D c) {
    double x1 = c.getX1();
    double y1 = c.getY1();
    double x2 = c.getX2();
    double y2 = c.getY2();
    double x3 = c.getCtrlX1();
    double y3 = c.getCtrlY1();
    double x4 = c.getCtrlX2();
    double y4 = c.getCtrlY2();

    // Largest second difference of the control points
    double maxError =
        Math.max(
            Math.max(Math.abs(x1 - 2 * x3 + x4), Math.abs(x3 - 2 * x4 + x2)),
            Math.max(Math.abs(y1 - 2 * y3 + y4), Math.abs(y3 - 2 * y4 + y2)));

    // Each halving of a cubic cuts its second differences by a factor of four, so this is the
    // number of halvings (log base 4) before the flatness bound falls under RS_EPSILON. Example:
    // maxError 1 gives log4 of about 1.06e13, which rounds up to 22. A straight curve has maxError
    // 0, so the log is negative infinity, the cast yields Integer.MIN_VALUE, and
    // recursiveSubdivide treats that curve as already fully split.
    return (int) Math.ceil(Math.log(Math.sqrt(2) * 6 * maxError / (8 * RS_EPSILON)) / Math.log(4));
  }

  /**
   * Recursively subdivides both curves until their subdivision runs are used up,
   * then intersects the chords of the remaining pieces.
   *
   * @param g1      The primary curve
   * @param g2      The secondary curve
   * @param l1      The remaining subdivision runs on curve 1
   * @param l2      The remaining subdivision runs on curve 2
   * @param tu1     The offset t-value of curve 1 currently being analyzed
   * @param tv1     The offset t-value of curve 2 currently being analyzed
   * @param tu      The scaling for curve 1 currently being analyzed
   * @param tv      The scaling for curve 2 currently being analyzed
   * @param itsnAll Receives the { t1, t2 } pairs of the intersections found
   */
  private static void recursiveSubdivide(CubicCurve2D g1, CubicCurve2D g2,
                                         int l1, int l2, double tu1, double tv1, double tu, double tv,
                                         List<double[]> itsnAll) {

    boolean sheetCanBeIntersected = false;

    boolean l1done = l1 <= 0;
    boolean l2done = l2 <= 0;

    // The halves of the first curve
    CubicCurve2D.Double c01 = new CubicCurve2D.Double();
    CubicCurve2D.Double c02 = new CubicCurve2D.Double();

    // The halves of the second curve
    CubicCurve2D.Double c0_1 = new CubicCurve2D.Double();
    CubicCurve2D.Double c0_2 = new CubicCurve2D.Double();

    // Only leaves, where both subdivision counts are used up, run the chord test below. Inner
    // calls only recurse.
    if (l1done && l2done) {
      sheetCanBeIntersected = true;
    } else {
      // only the second curve is split further
      if (l1done) {
        l2--;

        g2.subdivide(c0_1, c0_2);

        double tv_2 = tv * 0.5;

        // Pieces whose bounding boxes do not overlap cannot intersect, so those branches are
        // pruned. The second half starts at the offset plus half the current span.
        if (g1.getBounds2D().intersects(c0_1.getBounds2D())) {
          recursiveSubdivide(g1, c0_1, l1, l2, tu1, tv1, tu, tv_2, itsnAll);
        }

        if (g1.getBounds2D().intersects(c0_2.getBounds2D())) {
          recursiveSubdivide(g1, c0_2, l1, l2, tu1, tv1 + tv_2, tu, tv_2, itsnAll);
        }
      }
      // only the first curve is split further
      else if (l2done) {
        l1--;

        g1.subdivide(c01, c02);

        double tu_2 = tu * 0.5;

        if (c01.getBounds2D().intersects(g2.getBounds2D())) {
          recursiveSubdivide(c01, g2, l1, l2, tu1, tv1, tu_2, tv, itsnAll);
        }

        if (c02.getBounds2D().intersects(g2.getBounds2D())) {
          recursiveSubdivide(c02, g2, l1, l2, tu1 + tu_2, tv1, tu_2, tv, itsnAll);
        }
      }
      // both curves are split further
      else {
        l1--;
        l2--;

        double tu_2 = tu * 0.5;
        double tv_2 = tv * 0.5;

        g1.subdivide(c01, c02);
        g2.subdivide(c0_1, c0_2);

        if (c01.getBounds2D().intersects(c0_1.getBounds2D())) {
          recursiveSubdivide(c01, c0_1, l1, l2, tu1, tv1, tu_2, tv_2, itsnAll);
        }

        if (c01.getBounds2D().intersects(c0_2.getBounds2D())) {
          recursiveSubdivide(c01, c0_2, l1, l2, tu1, tv1 + tv_2, tu_2, tv_2, itsnAll);
        }

        if (c02.getBounds2D().intersects(c0_1.getBounds2D())) {
          recursiveSubdivide(c02, c0_1, l1, l2, tu1 + tu_2, tv1, tu_2, tv_2, itsnAll);
        }

        if (c02.getBounds2D().intersects(c0_2.getBounds2D())) {
          recursiveSubdivide(c02, c0_2, l1, l2, tu1 + tu_2, tv1 + tv_2, tu_2, tv_2, itsnAll);
        }
      }
    }

    if (!sheetCanBeIntersected)
      return;

    double unit = 1;

    // intersect the chords of both pieces

    double sx = g1.getP2().getX() - g1.getP1().getX();
    double sy = g1.getP2().getY() - g1.getP1().getY();

    double dx = g2.getP2().getX() - g2.getP1().getX();
    double dy = g2.getP2().getY() - g2.getP1().getY();

    double ox = g2.getP1().getX() - g1.getP1().getX();
    double oy = g2.getP1().getY() - g1.getP1().getY();

    double nr = dx * sy - dy * sx;
    // Adding nr to 1 treats any |nr| below about 1.1e-16 as zero, so the chords count as parallel.
    // The threshold is absolute and not scaled by chord length.
    if (nr + unit == unit) {
      // Chords are parallel
      return;
    }

    double nu = dx * oy - dy * ox;
    double nv = sx * oy - sy * ox;

    double sl = 1.0 / nr;

    double pu = nu * sl;
    double pv = nv * sl;

    // pu and pv are fractions along each chord. A value outside 0..1 means the chords cross beyond
    // these pieces.
    if (pu < 0 || pu > 1 || pv < 0 || pv > 1) {
      return;
    }

    // The shapes intersect
    double[] buf = new double[2];

    // This maps the local fraction back to the whole curve. Example: a piece at offset 0.5 with
    // span 0.25 and pu 0.4 gives t = 0.6.
    buf[0] = tu1 + pu * tu;
    buf[1] = tv1 + pv * tv;

    itsnAll.add(buf);
  }

  /**
   * Swaps the ta and tb properties of an array of intersections
   *
   * @param itsns The intersections
   */
  public static void swapTaTb(Intersection[] itsns) {
    for (Intersection itsn : itsns) {
      double tmp = itsn.ta;
      itsn.ta = itsn.tb;
      itsn.tb = tmp;
    }
  }

  private static String pToString(Point2D p) {
    return String.format("%g/%g", p.getX(), p.getY());
  }

  /**
   * Returns an array of the cubic coefficients for the given curves using a
   * given line
   *
   * @param curve The curve
   * @param l     The line
   * @return An array of the coefficients
   */
  public static double[] cubicCoefs(CubicCurve2D curve, Line2D l) {
    double x1 = curve.getX1();
    double y1 = curve.getY1();
    double x2 = curve.getX2();
    double y2 = curve.getY2();
    double x3 = curve.getCtrlX1();
    double y3 = curve.getCtrlY1();
    double x4 = curve.getCtrlX2();
    double y4 = curve.getCtrlY2();

    double[] ax = new double[4];
    double[] ay = new double[4];

    ay[0] = y1;
    ay[1] = 3 * (y3 - y1);
    ay[2] = 3 * (y4 + y1 - 2 * y3);
    ay[3] = y2 - 3 * y4 + 3 * y3 - y1;

    ax[0] = x1;
    ax[1] = 3 * (x3 - x1);
    ax[2] = 3 * (x4 + x1 - 2 * x3);
    ax[3] = x2 - 3 * x4 + 3 * x3 - x1;

    // Without a line, the result is the y coefficients minus the x coefficients, lowest power
    // first. A zero-length line yields an empty array.
    if (l != null) {
      double x1_ = l.getX1();
      double y1_ = l.getY1();
      double x2_ = l.getX2();
      double y2_ = l.getY2();

      double dy = y2_ - y1_;
      double dx = x2_ - x1_;

      if (dy == 0 && dx == 0)
        return new double[0];

      // move the line start to the origin
      ax[0] -= x1_;
      ay[0] -= y1_;

      if (dx == 0 || dy / dx > 1) {
        // scale the y coefficients
        double d = dx / dy;
        ay[0] *= d;
        ay[1] *= d;
        ay[2] *= d;
        ay[3] *= d;
      } else {
        // scale the x coefficients
        double d = dy / dx;
        ax[0] *= d;
        ax[1] *= d;
        ax[2] *= d;
        ax[3] *= d;
      }
    }

    double[] x = new double[4];
    for (int i = 0; i < 4; i++)
      x[i] = ay[i] - ax[i];

    return x;
  }

  /**
   * Extracts the angle from the given AffineTransform
   *
   * @param trans The transform
   * @return The angle of the transform in rad
   */
  public static double extractAngleRad(AffineTransform trans) throws IllegalArgumentException {
    // General transforms are rejected with IllegalArgumentException; dumpTransformationInfo
    // catches it.
    if (G2DUtils.transformHas(trans, AffineTransform.TYPE_GENERAL_TRANSFORM))
      throw new IllegalArgumentException("Cannot calculate rotation because there is a general transformation");

    Point2D p0 = new Point2D.Double(0.0, 0.0);
    Point2D p1 = new Point2D.Double(1.0, 0.0);

    p0 = trans.transform(p0, null);
    p1 = trans.transform(p1, null);

    double dx = p1.getX() - p0.getX();
    double dy = p1.getY() - p0.getY();

    // This is the direction of the transformed x unit vector. Subtracting p0 cancels translation.
    // The result lies in -PI..PI. Example: a 90-degree rotation maps (1,0) to (0,1), giving PI/2.
    double angle = Math.atan2(dy, dx);

    return angle;
  }

  /**
   * Extracts the angle from the given AffineTransform
   *
   * @param trans The transform
   * @return The angle of the transform in degrees
   */
  public static double extractAngleDeg(AffineTransform trans) throws IllegalArgumentException {
    return Math.toDegrees(extractAngleRad(trans));
  }

  /**
   * Fixes a given rotation angle so it is in the range 0-360
   *
   * @param rotation The angle to fix
   */
  public static final int fixRotationAngle(int rotation) {
    // Java's % keeps the dividend's sign, so negatives need the shift. Example: -450 becomes -90,
    // then 270.
    rotation %= 360;

    if (rotation < 0) {
      rotation += 360;
    }

    return rotation;
  }

  /**
   * Fixes a given rotation angle so it is in the range 0-360
   *
   * @param rotation The angle to fix
   */
  public static final double fixRotationAngle(double rotation) {
    rotation %= 360.0;

    if (rotation < 0.0) {
      rotation += 360.0;
    }

    return rotation;
  }

  /**
   * Fixes a given rotation angle so it is in the range 0-2*PI
   *
   * @param rotation The angle to fix
   */
  public static double fixRadians(double rotation) {
    rotation %= 2 * Math.PI;

    if (rotation < 0.0) {
      rotation += 2 * Math.PI;
    }

    return rotation;
  }

  /**
   * Infers the orientation of a transformed page from a rotation angle.
   * Will fix the rotation angle to be in the range 0-360 degrees.
   *
   * @param rotAngle  The rotation angle in degrees
   * @param tolerance A tolerance offset (in degrees) that the angle
   *                  may differ from the canonical rotation values.
   * @return The orientation in degrees: 0, 90, 180 or 270
   */
  public static int getOrientation(double rotAngle, double tolerance) {
    double r = G2DUtils.fixRotationAngle(rotAngle);

    // 360 is tested too, since r lies in 0..360. Example: 359.5 with tolerance 1 maps to 0. When
    // tolerance is 45 or more the ranges overlap, and the first match in this order wins.
    if (angleNear(r, 0.0, tolerance) || angleNear(r, 360.0, tolerance))
      return 0;
    else if (angleNear(r, 90.0, tolerance))
      return 90;
    else if (angleNear(r, 180.0, tolerance))
      return 180;
    else if (angleNear(r, 270.0, tolerance))
      return 270;

    // Angles farther than tolerance from every quarter turn throw. Example: 45 with tolerance 5.
    throw new IllegalArgumentException("Cannot infer page rotation from angle: " + r);
  }

  /**
   * Determine the orientation of a transformed page and the distance from that given the rotation of a page.
   *
   * @param rotAngle  The rotation angle in degrees
   * @param tolerance A tolerance offset (in degrees) that the angle
   *                  may differ from the canonical rotation values.
   * @return The deviation in degrees from the inferred orientation
   */
  public static double getSkew(double rotAngle, double tolerance) {
    double r = G2DUtils.fixRotationAngle(rotAngle);

    int oa = getOrientation(r, tolerance);

    // Example: 92 with tolerance 5 gives orientation 90 and skew 2.
    double skew = r - oa;

    // An angle just below 360 maps to orientation 0; bring the skew back around 0
    if (angleNear(skew, 360.0, tolerance)) {
      // Example: 359 gives orientation 0 and skew 359, which becomes -1.
      skew -= 360.0;
    }

    return skew;
  }

  public static double rotSwapQ(int page_rotation, double v, double vAlternate) {
    // Even values select v. Odd values, including negative ones whose remainder is -1, select
    // vAlternate.
    return page_rotation % 2 == 0 ? v : vAlternate;
  }

  public static boolean angleNear(double angle0, double angle1, double tolerance) {
    return Math.abs(angle0 - angle1) <= tolerance;
  }

  /**
   * Get the center point in a rectangle.
   *
   * @param rect A rectangle
   * @return The center point
   */
  public static Point2D getCenter(Rectangle2D rect) {
    // The arithmetic is done in float and a Point2D.Float is returned, so large coordinates lose
    // precision.
    return new Point2D.Float(
        (float) rect.getX() + ((float) rect.getWidth() / 2f),
        (float) rect.getY() + ((float) rect.getHeight() / 2f)
    );
  }

  /**
   * Get a rectangle from two (hopefully) opposite corners. This method will
   * calculate the min/max values of the two coordinates and generate a rectangle
   * with positive dimensions.
   *
   * @param c1 A corner
   * @param c2 Another corner
   * @return A rectangle with positive dimensions
   */
  public static Rectangle2D rectFromOppositeCorners(Point2D c1, Point2D c2) {
    double x0 = Math.min(c1.getX(), c2.getX());
    double x1 = Math.max(c1.getX(), c2.getX());
    double y0 = Math.min(c1.getY(), c2.getY());
    double y1 = Math.max(c1.getY(), c2.getY());

    return new Rectangle2D.Double(x0, y0, x1 - x0, y1 - y0);
  }

  public static Rectangle2D rectFromCenterAndSize(Point2D center, double w, double h) {
    // Negative sizes still give positive dimensions through rectFromOppositeCorners. Example:
    // center (10,10), w 4, h 2 gives x 8..12 and y 9..11.
    w /= 2.0;
    h /= 2.0;

    Point2D c0 = new Point2D.Double(center.getX() - w, center.getY() - h);
    Point2D c1 = new Point2D.Double(center.getX() + w, center.getY() + h);

    return rectFromOppositeCorners(c0, c1);
  }

  public static boolean transformHas(AffineTransform transform, int ttype) {
    return transformHas(transform.getType(), ttype);
  }

  public static boolean transformHas(int transformType, int ttype) {
    // Any shared bit counts. TYPE_IDENTITY is 0 and never matches here, which is why
    // dumpTransformationInfo compares it directly.
    return (transformType & ttype) > 0;
  }

  /**
   * Counts the sub-paths of a path, i.e. the moveTo segments that start
   * at a point other than the current one.
   *
   * @param shape The path to count the sub-paths for
   * @return The number of sub-paths in the path
   */
  public static final int segmentCount(Path2D shape) {
    int ret = 0;

    PathIterator path = shape.getPathIterator(null);

    double[] coords = new double[6];

    Point2D prevPoint = null;
    Point2D.Double moveTo = null;
    Point2D.Double curPoint = null;

    while (!path.isDone()) {
      int type = path.currentSegment(coords);

      switch (type) {
        case PathIterator.SEG_MOVETO:
          curPoint = new Point2D.Double(coords[0], coords[1]);
          // The first moveTo always counts because prevPoint starts as null. A moveTo to where the
          // previous segment ended does not count.
          if (!curPoint.equals(prevPoint)) {
            ret++;
            prevPoint = (Point2D) curPoint.clone();
          }
          moveTo = curPoint;
          break;
        case PathIterator.SEG_LINETO:
          curPoint = new Point2D.Double(coords[0], coords[1]);
          prevPoint = curPoint;
          break;
        case PathIterator.SEG_QUADTO:
          curPoint = new Point2D.Double(coords[2], coords[3]);
          prevPoint = curPoint;
          break;
        case PathIterator.SEG_CUBICTO:
          curPoint = new Point2D.Double(coords[4], coords[5]);
          prevPoint = curPoint;
          break;
        case PathIterator.SEG_CLOSE:
          // After a close, the current point is the subpath start again, so a following moveTo
          // back there is not counted.
          prevPoint = moveTo;
          break;
      }

      path.next();
    }

    return ret;
  }

  /**
   * Generates a very detailed path dump
   *
   * @param shape The shape of the path
   * @return A very detailed string describing the path
   */
  public static String dumpPath(Shape shape) {
    StringBuilder sb = new StringBuilder();

    PathIterator path = shape.getPathIterator(null);

    double[] coords = new double[6];

    while (!path.isDone()) {
      int type = path.currentSegment(coords);

      switch (type) {
        case PathIterator.SEG_MOVETO:
          sb.append(String.format("MOVETO %f,%f%n", coords[0], coords[1]));
          break;
        case PathIterator.SEG_LINETO:
          sb.append(String.format("LINETO %f,%f%n", coords[0], coords[1]));
          break;
        case PathIterator.SEG_QUADTO:
          // The end point is printed before the control point, although the iterator supplies the
          // control point first.
          sb.append(String.format("QUADTO %f,%f (cp:%f,%f)%n", coords[2], coords[3], coords[0], coords[1]));
          break;
        case PathIterator.SEG_CUBICTO:
          sb.append(String.format("CUBICTO %f,%f (cp1:%f,%f cp2:%f,%f)%n", coords[4], coords[5], coords[0], coords[1], coords[2], coords[3]));
          break;
        case PathIterator.SEG_CLOSE:
          sb.append(String.format("CLOSE%n"));
          break;
      }

      path.next();
    }

    return sb.toString();
  }

  /**
   * Changes the alpha component of a given color
   *
   * @param c       The color to change
   * @param ncAlpha The new alpha component.
   * @return A new color with the given alpha component
   */
  public static Color changeAlpha(Color c, int ncAlpha) {
    // Color throws IllegalArgumentException for an alpha outside 0..255.
    return new Color(c.getRed(), c.getGreen(), c.getBlue(), ncAlpha);
  }

  public static AffineTransform atToBLOrigin(double pageHeight) {
    // translate is applied to points before the flip, so y becomes pageHeight - y. Example: with
    // pageHeight 800, y 0 maps to 800 and y 800 to 0.
    AffineTransform at = AffineTransform.getScaleInstance(1.0, -1.0);
    at.translate(0, -pageHeight);
    return at;
  }

  public static Point2D transform(AffineTransform at, double x, double y) {
    return transform(at, new Point2D.Double(x, y));
  }

  public static Point2D transform(AffineTransform at, Point2D p) {
    Point2D.Double t = new Point2D.Double();
    at.transform(p, t);
    return t;
  }

  public static AffineTransform getTranslator(double x1, double y1, double x2, double y2) {
    // This only scales. Example: (100, 200) to (50, 400) gives factors 0.5 and 2. A zero x1 or y1
    // gives an infinite or NaN factor.
    return AffineTransform.getScaleInstance(x2 / x1, y2 / y1);
  }
}
