/*
 * Blank-page check that measures what percentage of a page's pixels are dark after graying.
 * isBlank performs the test. apply only copies the image, so the step can sit in a profile without
 * changing pages.
 */
package daltetec.model.imaging;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import daltetec.graphics.MatWrapper;

/**
 * Detects blank pages: a page whose share of dark pixels (percent) is at most {@link #getBlankPerc()}.
 * The image itself is left unchanged.
 */
public class ImageOperationBlankPageDetection extends ImageOperation {
    private static final long serialVersionUID = 1L;

    /**
     * Half a percent of dark pixels by default.
     */
    private float blankPerc = 0.5f;

    public float getBlankPerc() {
        return blankPerc;
    }

    public void setBlankPerc(float blankPerc) {
        this.blankPerc = blankPerc;
    }

    @Override
    public Type getType() {
        return Type.BLANK_PAGE_DETECTION;
    }

    /** @return true if the share of dark pixels is at most the blank percentage */
    public boolean isBlank(MatWrapper image) {
        Mat gray = gray(image.mat());
        Mat bin = new Mat();
        // THRESH_BINARY_INV sets pixels of 128 or less to 255, so the dark ones become the
        // non-zero ones that countNonZero counts.
        Imgproc.threshold(gray, bin, 128, 255, Imgproc.THRESH_BINARY_INV);
        // Math.max avoids dividing by zero on an empty image. For example, 4000 dark pixels on a
        // 1000 by 1000 page give 0.4, which is blank at the default 0.5.
        double dark = 100.0 * Core.countNonZero(bin) / Math.max(1, bin.total());
        gray.release();
        bin.release();
        return dark <= blankPerc;
    }

    @Override
    public MatWrapper apply(MatWrapper image) {
        // Copying keeps apply's rule of returning a new matrix.
        return MatWrapper.of(image.mat().clone());
    }

    @Override
    public boolean equalsWithImageOperation(ImageOperation other) {
        return super.equalsWithImageOperation(other) && blankPerc == ((ImageOperationBlankPageDetection) other).blankPerc;
    }
}
