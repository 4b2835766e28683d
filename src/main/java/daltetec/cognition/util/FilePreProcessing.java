/*
 * Reads a page and converts its matrix in place according to a profile: no change, gray, or gray
 * then binarised. The wrapper returned is the one read, and the caller must free it.
 */
package daltetec.cognition.util;

import java.io.File;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import daltetec.graphics.CVUtils;
import daltetec.graphics.MatWrapper;

/**
 * Prepares page images for feature evaluation.
 */
public class FilePreProcessing {

    public static enum PreprocessProfile {
        /** the image as read */
        EMPTY_PROFILE,
        /** gray image */
        FEATURE_PROFILE,
        /** binarised gray image, for OCR of keyword zones */
        KEYWORD_ZONE_CLEANUP_PROFILE
    }

    private FilePreProcessing() {
    }

    /**
     * @param keepColor keep the colour channels (profiles other than the empty one convert to gray otherwise)
     */
    public static MatWrapper preprocessFiles(File file, PreprocessProfile profile, boolean keepColor) {
        return preprocessMatInPlace(CVUtils.readFileUsingFreeImage(file, false), profile, keepColor);
    }

    /** Processes the image's matrix in place and returns the same wrapper. */
    public static MatWrapper preprocessMatInPlace(MatWrapper image, PreprocessProfile profile, boolean keepColor) {
        Mat m = image.mat();
        // The empty profile returns before any conversion, so keepColor has no effect for it.
        if (profile == PreprocessProfile.EMPTY_PROFILE) {
            return image;
        }
        if (!keepColor && m.channels() > 1) {
            Imgproc.cvtColor(m, m, Imgproc.COLOR_BGR2GRAY);
        }
        // Binarising needs one channel, so with keepColor on a colour image this profile leaves
        // the image unbinarised.
        if (profile == PreprocessProfile.KEYWORD_ZONE_CLEANUP_PROFILE && m.channels() == 1) {
            // With THRESH_OTSU the given 0 is ignored and the threshold is computed from the
            // histogram; every pixel becomes 0 or 255.
            Imgproc.threshold(m, m, 0, 255, Imgproc.THRESH_BINARY | Imgproc.THRESH_OTSU);
        }
        return image;
    }
}
