/*
 * Straightens a page by finding dark pixels with an Otsu threshold and taking the angle of the
 * smallest rotated rectangle that encloses them. The image is then rotated about its centre by
 * that angle, and corners uncovered by the rotation are filled white. getSkewAngle can be called
 * alone to read the angle without rotating.
 */
package daltetec.model.imaging;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

import daltetec.graphics.MatWrapper;

/**
 * Straightens a skewed page: the angle of the rectangle enclosing the dark content is rotated away.
 */
public class ImageOperationDeskew extends ImageOperation {
    private static final long serialVersionUID = 1L;

    @Override
    public Type getType() {
        return Type.DESKEW;
    }

    @Override
    public MatWrapper apply(MatWrapper image) {
        Mat src = image.mat();
        double angle = getSkewAngle(image);
        Mat out = new Mat();
        // Scale 1.0 and an output of the input size mean that content rotated past the edges is
        // cut off.
        Mat rot = Imgproc.getRotationMatrix2D(new Point(src.cols() / 2.0, src.rows() / 2.0), angle, 1.0);
        // Linear interpolation and a white constant border keep the area exposed by the rotation
        // white.
        Imgproc.warpAffine(src, out, rot, src.size(), Imgproc.INTER_LINEAR, Core.BORDER_CONSTANT, new Scalar(255, 255, 255));
        rot.release();
        return MatWrapper.of(out);
    }

    /** @return the angle (degrees, counter-clockwise) that straightens the dark content of the image */
    public double getSkewAngle(MatWrapper image) {
        Mat gray = gray(image.mat());
        Mat bin = new Mat();
        // With THRESH_OTSU the given threshold 0 is ignored and one is computed from the
        // histogram. The INV flag makes dark content non-zero.
        Imgproc.threshold(gray, bin, 0, 255, Imgproc.THRESH_BINARY_INV | Imgproc.THRESH_OTSU);
        MatOfPoint pts = new MatOfPoint();
        Core.findNonZero(bin, pts);
        double angle = 0;
        // A page with no dark pixels gets angle 0, so apply still returns an unrotated copy.
        if (pts.rows() > 0) {
            // minAreaRect needs floating-point points, so the integer points are converted first.
            MatOfPoint2f pts2f = new MatOfPoint2f(pts.toArray());
            RotatedRect rr = Imgproc.minAreaRect(pts2f);
            pts2f.release();
            angle = rr.angle;
            // The rectangle angle is folded into -45..45 so the smallest rotation is used. For
            // example, -80 becomes 10 and 60 becomes -30.
            if (angle < -45) {
                angle += 90;
            } else if (angle > 45) {
                angle -= 90;
            }
        }
        gray.release();
        bin.release();
        pts.release();
        return angle;
    }
}
