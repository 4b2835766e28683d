package daltetec.util;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * This class contains methods to transform G2D objects (such as {@link java.awt.geom.Rectangle2D},
 * {@link java.awt.geom.Point2D}) between the coordinates of the rotated or skewed picture and the unrotated or not
 * skewed picture.
 */
public class G2DHelper {

    private static final Logger LOG = LogManager.getLogger(G2DHelper.class);

    /**
     * Rotation detection margin in degrees.
     */
    public static final int ANGLE_DETECTION_MARGIN = 10;

    /**
     * Dimensions of the unrotated picture.
     */
    private double _w, _h;

    /**
     * Rotation and skew angles.
     */
    private double _angle, _skew;

    /**
     * Rounded to proper right-angle rotation.
     */
    private int _rot;

    /**
     * Calculated as {@link #_rot} divided by 90.
     */
    private int _rotQ;

    /**
     * Rotation and skew transform used by the translate methods. Set in {@link #setRotAngle(double)}.
     */
    private AffineTransform _at;

    /**
     * Inverse of {@link #_at}, used by the untranslate methods. Set in {@link #setRotAngle(double)}.
     */
    private AffineTransform _atInv;

    public G2DHelper(double width, double height, double angle) {
        // Both dimensions must be positive because the relative conversions divide by them.
        if (width <= 0 || height <= 0)
            throw new IllegalArgumentException(String.format("Dimension(s) <= 0 (W:%g, H:%g)", width, height));

        _w = width;
        _h = height;

        setRotAngle(angle);
    }

    public G2DHelper(double width, double height) {
        this(width, height, 0);
    }

    public final void setRotAngle(double angle) {
        // Normalises the angle, snaps it to a right-angle orientation with a 10-degree margin, and
        // keeps the remainder as skew.
        _angle = G2DUtils.fixRotationAngle(angle);
        _rot = G2DUtils.getOrientation(_angle, ANGLE_DETECTION_MARGIN);

        // Quarter turns: 270 gives 3. Odd values swap width and height.
        _rotQ = _rot / 90;
        _skew = G2DUtils.getSkew(_angle, ANGLE_DETECTION_MARGIN);

        //BEGIN set _at & _atInv
        AffineTransform at = new AffineTransform();
        // preConcatenate applies later steps after earlier ones, so the right-angle rotation comes
        // first. The skew then turns about the centre of the already rotated picture.
        at.preConcatenate(calcRotationTransform());
        // Skews of 0.1 degree or less are ignored.
        if (Math.abs(_skew) > 0.1)
            at.preConcatenate(AffineTransform.getRotateInstance(Math.toRadians(-_skew), rotSwap(_w, _h) / 2, rotSwap(_h, _w) / 2));

        _at = at;
        try {
            // If inversion fails, _atInv keeps its previous value, which is null when called from
            // the constructor.
            _atInv = at.createInverse();
        } catch (NoninvertibleTransformException e) {
            LOG.warn("Unexpected NoninvertibleTransformException", e);
        }
        //END set _at & _atInv
    }

    //BEGIN GET INFO
    public int getRotAngle() {
        return _rot;
    }

    public double getSkewAngle() {
        return _skew;
    }

    public double getWidth() {
        return _w;
    }

    public double getHeight() {
        return _h;
    }

    public double getWidthRot() {
        return rotSwap(_w, _h);
    }

    public double getHeightRot() {
        return rotSwap(_h, _w);
    }

    /**
     * Divides by the unrotated dimensions.
     */
    public Point2D getRelativeCoords(Point2D point) {
        return new Point2D.Double(point.getX() / _w, point.getY() / _h);
    }
    //END GET INFO

    //BEGIN TRANSLATE RECTANGLE
    /**
     * @deprecated instead of using this method apply a {@link #translatePoint(Point2D)} on rectangle's coordinates and
     * calculate differences between the x,y coordinates of the points to get a new rectangle
     */
    @Deprecated
    public Rectangle2D translateRect(Rectangle2D rect) {
        // Only the centre is transformed. Width and height are swapped for odd quarter turns, and
        // skew does not change the size.
        return G2DUtils.rectFromCenterAndSize(translatePoint(new Point2D.Double(rect.getCenterX(), rect.getCenterY())),
                rotSwap(rect.getWidth(), rect.getHeight()), rotSwap(rect.getHeight(), rect.getWidth()));
    }

    /**
     * @deprecated instead of using this method apply a {@link #untranslatePoint(Point2D)} on rectangle's coordinates and
     * calculate differences between the x,y coordinates of the points to get a new rectangle
     */
    @Deprecated
    public Rectangle2D untranslateRect(Rectangle2D rect) {
        return G2DUtils.rectFromCenterAndSize(untranslatePoint(new Point2D.Double(rect.getCenterX(), rect.getCenterY())),
                rotSwap(rect.getWidth(), rect.getHeight()), rotSwap(rect.getHeight(), rect.getWidth()));
    }

    /**
     * @deprecated instead of using this method apply a {@link #translatePoint(Point2D)} on rectangle's coordinates and
     * calculate differences between the x,y coordinates of the points to get a new rectangle
     */
    @Deprecated
    public Rectangle2D translateRelRect(Rectangle2D rect) {
        Rectangle2D rect2 = getAbs(rect);
        Rectangle2D result = G2DUtils.rectFromCenterAndSize(translatePoint(new Point2D.Double(rect2.getCenterX(), rect2.getCenterY())),
                rotSwap(rect2.getWidth(), rect2.getHeight()), rotSwap(rect2.getHeight(), rect2.getWidth()));
        // The result is relative to the rotated picture's dimensions.
        result = getRel(result, rotSwap(_w, _h), rotSwap(_h, _w));
        return result;
    }

    /**
     * @deprecated instead of using this method apply a {@link #untranslatePoint(Point2D)} on rectangle's coordinates and
     * calculate differences between the x,y coordinates of the points to get a new rectangle
     */
    @Deprecated
    public Rectangle2D untranslateRelRect(Rectangle2D rect) {
        Rectangle2D result;
        // The input is relative to the rotated picture.
        result = getAbsRot(rect);
        result = G2DUtils.rectFromCenterAndSize(untranslatePoint(new Point2D.Double(result.getCenterX(), result.getCenterY())),
                rotSwap(result.getWidth(), result.getHeight()), rotSwap(result.getHeight(), result.getWidth()));
        result = getRel(result);
        return result;
    }
    //END TRANSLATE RECTANGLE

    /**
     * Translates a point of a picture of size w x h by the given number of quarter turns.
     * */
    public static Point2D translatePoint(Point2D p, double w, double h, int rotQ) {
        // Normalises the quarter turns to 0..3: -1 becomes 3 and 5 becomes 1.
        rotQ = fixQuadrant(rotQ);
        Point2D result;
        // Indexed by rotQ. With w=100, h=50, p=(10,20) and rotQ=1, the result is (30,10).
        double[] x = {
                p.getX(),
                h - p.getY(),
                w - p.getX(),
                p.getY()
        };
        double[] y = {
                p.getY(),
                p.getX(),
                h - p.getY(),
                w - p.getX()
        };
        // Even with no rotation a copy is returned, never the caller's point.
        result = (rotQ == 0) ? ((Point2D) p.clone()) : new Point2D.Double(x[rotQ], y[rotQ]);
        return result;
    }

    //BEGIN TRANSLATE POINTS
    public Point2D translatePoint(Point2D p) {
        // A null destination makes AffineTransform allocate a new point, so p is left unchanged.
        return _at.transform(p, null);
    }

    public Point2D untranslatePoint(Point2D p) {
        return _atInv.transform(p, null);
    }
    //END TRANSLATE POINTS

    //BEGIN TRANSLATE SHAPE
    public Shape translateShape(Shape shape) {
        return _at.createTransformedShape(shape);
    }

    public Shape untranslateShape(Shape shape) {
        return _atInv.createTransformedShape(shape);
    }

    /**
     * Scales up by the unrotated size, transforms, then scales down by the rotated size.
     */
    public Shape translateRelShape(Shape shape) {
        Shape resultShape;
        resultShape = getAbs(shape);
        resultShape = _at.createTransformedShape(resultShape);
        resultShape = getRelRot(resultShape);
        return resultShape;
    }

    public Shape untranslateRelShape(Shape shape) {
        Shape resultShape;
        resultShape = getAbsRot(shape);
        resultShape = _atInv.createTransformedShape(resultShape);
        resultShape = getRel(resultShape);
        return resultShape;
    }
    //END TRANSLATE SHAPE

    private boolean swapsDims() {
        // Odd quarter turns swap width and height.
        return _rotQ % 2 > 0;
    }

    //BEGIN COORDINATE SPACE TRANSFORMATIONS
    //BEGIN COORDINATE SPACE TRANSFORMATIONS : ABSOLUTE
    public Rectangle2D getAbs(Rectangle2D r) {
        return getAbs(r, _w, _h);
    }

    public Rectangle2D getAbsRot(Rectangle2D r) {
        return getAbs(r, rotSwap(_w, _h), rotSwap(_h, _w));
    }

    /**
     * Scales both the corner and the size. Example: (0.1,0.2,0.5,0.5) at 100x50 gives
     * (10,10,50,25).
     */
    public static Rectangle2D getAbs(Rectangle2D r, double w, double h) {
        return new Rectangle2D.Double(r.getMinX() * w, r.getMinY() * h, r.getWidth() * w, r.getHeight() * h);
    }
    //END COORDINATE SPACE TRANSFORMATIONS : ABSOLUTE

    //BEGIN COORDINATE SPACE TRANSFORMATIONS : RELATIVE
    public Rectangle2D getRel(Rectangle2D r) {
        return getRel(r, _w, _h);
    }

    public Shape getRel(Shape r) {
        return AffineTransform.getScaleInstance(1 / _w, 1 / _h).createTransformedShape(r);
    }

    public Shape getRelRot(Shape r) {
        return AffineTransform.getScaleInstance(1 / rotSwap(_w, _h), 1 / rotSwap(_h, _w)).createTransformedShape(r);
    }

    public Shape getAbs(Shape r) {
        return AffineTransform.getScaleInstance(_w, _h).createTransformedShape(r);
    }

    public Shape getAbsRot(Shape r) {
        return AffineTransform.getScaleInstance(rotSwap(_w, _h), rotSwap(_h, _w)).createTransformedShape(r);
    }

    public Rectangle2D getRelRot(Rectangle2D r) {
        return getRel(r, rotSwap(_w, _h), rotSwap(_h, _w));
    }

    public static Rectangle2D getRel(Rectangle2D r, double w, double h) {
        return new Rectangle2D.Double(r.getMinX() / w, r.getMinY() / h, r.getWidth() / w, r.getHeight() / h);
    }
    //END COORDINATE SPACE TRANSFORMATIONS : RELATIVE
    //END COORDINATE SPACE TRANSFORMATIONS

    //BEGIN COORDINATE SPACE TRANSFORMATIONS : POINT
    public Point2D getAbs(Point2D p) {
        return getAbs(p, _w, _h);
    }

    public static Point2D getAbs(Point2D p, double w, double h) {
        return new Point2D.Double(p.getX() * w, p.getY() * h);
    }

    public Point2D getRel(Point2D p) {
        return getRel(p, _w, _h);
    }

    public static Point2D getRel(Point2D p, double w, double h) {
        return new Point2D.Double(p.getX() / w, p.getY() / h);
    }
    //END COORDINATE SPACE TRANSFORMATIONS : POINT

    //BEGIN PRIVATE METHODS
    private double calcSkew() {
        double a = _angle;
        if (G2DUtils.angleNear(a, 360, ANGLE_DETECTION_MARGIN))
            a -= 360;
        return a - _rot;
    }

    private double rotSwap(double c1, double c2) {
        return swapsDims() ? c2 : c1;
    }

    static int fixQuadrant(int rotQ) {
        // Java's % keeps the dividend's sign, so -1 % 4 is -1 and needs the +4.
        if (rotQ > 3 || rotQ < 0) {
            rotQ %= 4;
            if (rotQ < 0)
                rotQ += 4;
        }
        return rotQ;
    }
    //END PRIVATE METHODS

    //BEGIN ROTATION TRANSFORM
    public AffineTransform getRotationTransform(){ return new AffineTransform(_at); }

    private AffineTransform calcRotationTransform() {
        return calcRotationTransform(_rot, _w, _h);
    }

    public static AffineTransform calcRotationTransform(int angle, double w, double h) {
        AffineTransform at = new AffineTransform();
        // Only exact 90, 180 and 270 rotate. Any other value, including 0 or -90, gives the
        // identity.
        switch (angle) {
            case 180:
                // Maps (x,y) to (w-x, h-y).
                at = AffineTransform.getRotateInstance(Math.toRadians(180), w / 2, h / 2);
                break;
            case 90:
                // Net effect is (x,y) to (y, w-x). With w=100, (10,20) becomes (20,90), the same
                // as translatePoint with rotQ 3.
                at = AffineTransform.getTranslateInstance(-w, 0);
                at.preConcatenate(AffineTransform.getRotateInstance(Math.toRadians(-90)));
                break;
            case 270:
                // Net effect is (x,y) to (h-y, x). With h=50, (10,20) becomes (30,10), the same as
                // translatePoint with rotQ 1.
                at = AffineTransform.getRotateInstance(Math.toRadians(90));
                at.preConcatenate(AffineTransform.getTranslateInstance(h, 0));
                break;
            default:
                break;
        }
        return at;
    }
    //END ROTATION TRANSFORM


    @Override
    public String toString() {
        return "G2DHelper{" +
                "_w=" + _w +
                ", _h=" + _h +
                ", _angle=" + _angle +
                ", _rot=" + _rot +
                ", _rotQ=" + _rotQ +
                '}';
    }


}
