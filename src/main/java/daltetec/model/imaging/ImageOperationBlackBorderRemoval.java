/*
 * Finds the page as the bounding box of every pixel brighter than 64 in a gray copy. Depending on
 * cropBorder, it returns that region alone as a new matrix, or a full-size white image with only
 * that region copied in.
 */
package daltetec.model.imaging;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

import daltetec.graphics.MatWrapper;

/**
 * Removes the black border a scanner leaves around a page: the page is the bounding box of the light area;
 * outside it the image is cropped away ({@link #isCropBorder()}) or painted white.
 */
public class ImageOperationBlackBorderRemoval extends ImageOperation {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to cropping; false keeps the image size and paints the border white.
     */
    private boolean cropBorder = true;

    public boolean isCropBorder() {
        return cropBorder;
    }

    public void setCropBorder(boolean cropBorder) {
        this.cropBorder = cropBorder;
    }

    @Override
    public Type getType() {
        return Type.BLACK_BORDER_REMOVAL;
    }

    @Override
    public MatWrapper apply(MatWrapper image) {
        Mat src = image.mat();
        Mat gray = gray(src);
        Mat light = new Mat();
        // Pixels above 64 become 255 and count as page. For example, a pixel of 64 is border and
        // one of 65 is page.
        Imgproc.threshold(gray, light, 64, 255, Imgproc.THRESH_BINARY);
        MatOfPoint pts = new MatOfPoint();
        Core.findNonZero(light, pts);
        // If no pixel is light, the whole image is taken as the page, so nothing is cut.
        Rect page = pts.rows() > 0 ? Imgproc.boundingRect(pts) : new Rect(0, 0, src.cols(), src.rows());
        gray.release();
        light.release();
        pts.release();
        if (cropBorder) {
            // submat shares memory with the input, so it is cloned to give the caller an
            // independent matrix.
            return MatWrapper.of(src.submat(page).clone());
        }
        // On a one-channel image only the first scalar value, 255, is used, which is still white.
        Mat out = new Mat(src.size(), src.type(), new Scalar(255, 255, 255));
        src.submat(page).copyTo(out.submat(page));
        return MatWrapper.of(out);
    }

    @Override
    public boolean equalsWithImageOperation(ImageOperation other) {
        // The cast holds because the inherited check has already required the same class.
        return super.equalsWithImageOperation(other) && cropBorder == ((ImageOperationBlackBorderRemoval) other).cropBorder;
    }
}
