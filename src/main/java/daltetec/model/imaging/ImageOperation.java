/*
 * Abstract enhancement step: each subclass reports its Type and builds a new matrix from an input
 * it leaves untouched. gray gives subclasses a one-channel working copy to threshold. clone,
 * backup and equalsWithImageOperation supply a shallow copy and class-based equality that
 * subclasses extend with their own settings.
 */
package daltetec.model.imaging;

import java.io.Serializable;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import daltetec.graphics.MatWrapper;

/**
 * One step of image enhancement applied to scanned pages.
 */
public abstract class ImageOperation implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public static enum Type {
        CROP, DESKEW, BLANK_PAGE_DETECTION, BLACK_BORDER_REMOVAL
    }

    public abstract Type getType();

    /** @return the processed image (a new matrix; the input is left as it is) */
    public abstract MatWrapper apply(MatWrapper image);

    /** @return a new one-channel gray copy of the image */
    static Mat gray(Mat src) {
        // The caller owns the returned matrix and must release it.
        Mat gray = new Mat();
        if (src.channels() > 1) {
            // Any multi-channel input is treated as BGR colour.
            Imgproc.cvtColor(src, gray, Imgproc.COLOR_BGR2GRAY);
        } else {
            // The input is copied rather than returned as is, so the caller can release the result
            // without freeing the input.
            src.copyTo(gray);
        }
        return gray;
    }

    @Override
    public ImageOperation clone() {
        try {
            return (ImageOperation) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public ImageOperation backup() {
        // Same as clone, so any deeper copying a subclass does in clone applies here too.
        return clone();
    }

    public boolean equalsWithImageOperation(ImageOperation other) {
        // Two operations of the same class are equal at this level; subclasses add their own
        // fields.
        return other != null && other.getClass() == getClass();
    }

    @Override
    public String toString() {
        return getType().toString();
    }
}
