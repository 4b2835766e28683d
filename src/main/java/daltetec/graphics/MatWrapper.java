/*
 * Holds an OpenCV Mat together with an optional parent wrapper, so a matrix that shares pixel data
 * with another, such as a sub-matrix, keeps a reference to the wrapper it came from. free releases
 * the native matrix once and clears it, after which mat() returns null.
 */
package daltetec.graphics;

import org.opencv.core.Mat;

/**
 * An OpenCV image matrix with the release of its native memory; a sub-matrix keeps its parent alive until it is
 * freed itself.
 */
public class MatWrapper implements IFreeable {

    static {
        // Loading OpenCV when the class initialises makes the native code present before any
        // wrapper is made.
        CVUtils.loadLibrary();
    }

    /** the file the image was read from, if any */
    public String sourceFilename;

    private Mat mat;
    /**
     * Only referenced: freeing this wrapper never frees the parent's matrix.
     */
    private final MatWrapper parent;

    private MatWrapper(Mat mat, MatWrapper parent) {
        this.mat = mat;
        this.parent = parent;
    }

    public static MatWrapper of(Mat mat) {
        return new MatWrapper(mat, null);
    }

    /** @return a wrapper of {@code mat} (e.g. a sub-matrix) sharing data with {@code parent} */
    public static MatWrapper of(Mat mat, MatWrapper parent) {
        return new MatWrapper(mat, parent);
    }

    public Mat mat() {
        return mat;
    }

    public MatWrapper getParent() {
        return parent;
    }

    @Override
    public void free() {
        // The null check turns repeated free calls into no-ops.
        if (mat != null) {
            mat.release();
            mat = null;
        }
    }
}
