/*
 * Static helpers that move images between ImageIO/BufferedImage and OpenCV Mat objects wrapped in
 * MatWrapper, plus rectangle conversions. Reading goes file, then BufferedImage, then a redraw
 * into an 8-bit gray or BGR BufferedImage, then a byte copy into a Mat. Writing goes the reverse
 * way through toBufferedImage. The methods that create a Mat call loadLibrary first, so the native
 * OpenCV code is loaded once.
 */
package daltetec.graphics;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;

/**
 * Conversions between OpenCV matrices, Java images and image files.
 */
public class CVUtils {

    /**
     * Read and written only inside loadLibrary, which is static synchronized and so guarded by the
     * class lock.
     */
    private static boolean loaded;

    private CVUtils() {
    }

    /** Loads the OpenCV native library bundled with the OpenCV package. */
    static synchronized void loadLibrary() {
        // Loads at most once; later calls return at once.
        if (!loaded) {
            nu.pattern.OpenCV.loadLocally();
            loaded = true;
        }
    }

    public static Rectangle toJavaRect(Rect r) {
        return new Rectangle(r.x, r.y, r.width, r.height);
    }

    /** @return the pixel rectangle of a rectangle given as fractions of the image size */
    public static Rect toAbsolute(Mat img, Rectangle2D rel) {
        // Fractions scale by the matrix size and are rounded: on a 1000x800 image, rel (0.1, 0.25,
        // 0.5, 0.5) gives x=100, y=200.
        int x = (int) Math.round(rel.getX() * img.cols());
        int y = (int) Math.round(rel.getY() * img.rows());
        // Width and height are clipped to stay inside the image and kept at least 1, e.g. x=100
        // with relative width 0.95 on 1000 columns gives min(900, 950)=900; x and y themselves are
        // not clipped.
        int w = Math.max(1, Math.min(img.cols() - x, (int) Math.round(rel.getWidth() * img.cols())));
        int h = Math.max(1, Math.min(img.rows() - y, (int) Math.round(rel.getHeight() * img.rows())));
        return new Rect(x, y, w, h);
    }

    /**
     * Reads the first image of the file (TIFF, JPEG, PNG...) as an 8 bit gray or BGR matrix.
     *
     * @param grayscale convert to one channel
     */
    public static MatWrapper readFileUsingFreeImage(File file, boolean grayscale) {
        loadLibrary();
        BufferedImage bi;
        try {
            bi = ImageIO.read(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // ImageIO.read returns null rather than throwing when no reader recognises the file, so
        // that case is turned into the same unchecked error.
        if (bi == null) {
            throw new UncheckedIOException(new IOException("Unreadable image " + file));
        }
        return fromBufferedImage(bi, grayscale);
    }

    /**
     * The image as an 8 bit gray or BGR matrix.
     *
     * @param grayscale convert to one channel
     */
    public static MatWrapper fromBufferedImage(BufferedImage bi, boolean grayscale) {
        loadLibrary();
        // A source with a single color component stays gray even when grayscale is false, so the
        // result then has one channel.
        boolean gray = grayscale || bi.getColorModel().getNumColorComponents() == 1;
        BufferedImage conv = new BufferedImage(bi.getWidth(), bi.getHeight(),
                gray ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
        // Drawing into a new image of a fixed byte type converts any source layout (indexed,
        // 16-bit, with alpha...) into packed bytes in the order the Mat expects.
        conv.getGraphics().drawImage(bi, 0, 0, null);
        Mat m = new Mat(bi.getHeight(), bi.getWidth(), gray ? CvType.CV_8UC1 : CvType.CV_8UC3);
        // A freshly created TYPE_BYTE_GRAY or TYPE_3BYTE_BGR image keeps its pixels in one array
        // of rows*cols*channels bytes, the layout of a continuous CV_8UC1 or CV_8UC3 Mat, so a
        // single put copies every pixel.
        m.put(0, 0, ((DataBufferByte) conv.getRaster().getDataBuffer()).getData());
        return MatWrapper.of(m);
    }

    /** Writes the matrix to the file, the format taken from the file extension. */
    public static void writeFileUsingFreeImage(MatWrapper mw, File file) {
        String name = file.getName();
        // The format is the text after the last dot, lower-cased; with no dot, lastIndexOf gives
        // -1 and the whole name is used.
        String fmt = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        try {
            // ImageIO names the format "tiff", so "tif" is mapped; write returns false when no
            // writer exists, and that is raised as an unchecked exception like the read errors.
            if (!ImageIO.write(toBufferedImage(mw.mat()), fmt.equals("tif") ? "tiff" : fmt, file)) {
                throw new IOException("No writer for " + file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The NImage owns a new BufferedImage copy, separate from the Mat's native memory.
     */
    public static NImage matToNImage(MatWrapper mw) {
        return new NImage(toBufferedImage(mw.mat()));
    }

    static BufferedImage toBufferedImage(Mat m) {
        int ch = m.channels();
        // Only 8-bit unsigned matrices with 1 or 3 channels map to the byte image types used here;
        // CV_16U or 4-channel matrices are rejected.
        if (m.depth() != CvType.CV_8U || (ch != 1 && ch != 3)) {
            throw new IllegalArgumentException("Unsupported matrix type " + CvType.typeToString(m.type()));
        }
        BufferedImage bi = new BufferedImage(m.cols(), m.rows(), ch == 1 ? BufferedImage.TYPE_BYTE_GRAY
                : BufferedImage.TYPE_3BYTE_BGR);
        // A single get into one array needs contiguous data, and a sub-matrix is not continuous,
        // so it is cloned first; the clone is released afterwards and the caller's matrix is left
        // as it was.
        Mat cont = m.isContinuous() ? m : m.clone();
        cont.get(0, 0, ((DataBufferByte) bi.getRaster().getDataBuffer()).getData());
        if (cont != m) {
            cont.release();
        }
        return bi;
    }
}
