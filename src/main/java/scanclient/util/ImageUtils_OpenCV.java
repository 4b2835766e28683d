/*
 * Rotates images and crops border-colored margins with OpenCV, filling the rotation and border
 * removal handler roles. init must load the native library before getInstance hands out the one
 * shared instance, and availability is kept in a static flag. Images cross into OpenCV as 3-byte
 * BGR matrices through toMat and come back through toImage.
 */
package scanclient.util;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

import org.apache.log4j.Logger;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import scanclient.model.IBlackBorderRemovalHandler;
import scanclient.model.IImageRotationHandler;

/**
 * Image rotation and black border removal with OpenCV (its native library is loaded by init()).
 */
public class ImageUtils_OpenCV implements IBlackBorderRemovalHandler, IImageRotationHandler {

	private static final Logger logger = Logger.getLogger(ImageUtils_OpenCV.class);

	/** Gray level below which a pixel counts as border (for a black border). */
	private static final int BORDER_THRESHOLD = 60;
	/** Share of a border line that must be border colored for blackLinesRequired. */
	private static final double LINE_SHARE = 0.9;

	/**
	 * Null means init has not run yet. True or false records whether loading succeeded, so a
	 * failed load is not retried.
	 */
	private static Boolean available;
	private static ImageUtils_OpenCV instance;

	/** Loads the OpenCV native library once. */
	public static synchronized void init() {
		if (available != null)
			return;
		try {
			nu.pattern.OpenCV.loadLocally();
			available = true;
		} catch (Throwable t) {
			logger.warn("OpenCV not available: " + t);
			available = false;
		}
	}

	public static synchronized boolean isAvailable() {
		return available != null && available;
	}

	public static synchronized ImageUtils_OpenCV getInstance() {
		if (!isAvailable())
			throw new IllegalStateException("OpenCV is not loaded");
		if (instance == null)
			instance = new ImageUtils_OpenCV();
		return instance;
	}

	static Mat toMat(BufferedImage img) {
		// Drawing into TYPE_3BYTE_BGR gives bytes in the BGR order that CV_8UC3 expects. Alpha is
		// dropped onto the black of the new image.
		BufferedImage bgr = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		bgr.getGraphics().drawImage(img, 0, 0, null);
		Mat m = new Mat(img.getHeight(), img.getWidth(), CvType.CV_8UC3);
		m.put(0, 0, ((DataBufferByte) bgr.getRaster().getDataBuffer()).getData());
		return m;
	}

	static BufferedImage toImage(Mat m) {
		BufferedImage img = new BufferedImage(m.cols(), m.rows(), BufferedImage.TYPE_3BYTE_BGR);
		// The Mat must be 8-bit with three channels and the image's size, or the byte copy will
		// not match.
		m.get(0, 0, ((DataBufferByte) img.getRaster().getDataBuffer()).getData());
		return img;
	}

	/**
	 * Rotates clockwise by the angle (degrees) onto a canvas large enough for the whole image,
	 * filled white. res gets the new width and height.
	 */
	@Override
	public BufferedImage rotateImage(BufferedImage img, double rotationAngle, Holder<int[]> res) {
		Mat src = toMat(img);
		double rad = Math.toRadians(rotationAngle);
		// These give the bounding box of the turned image. Example: 100x50 at 90 degrees gives
		// 50x100.
		double sin = Math.abs(Math.sin(rad)), cos = Math.abs(Math.cos(rad));
		int w = (int) Math.round(img.getWidth() * cos + img.getHeight() * sin);
		int h = (int) Math.round(img.getWidth() * sin + img.getHeight() * cos);
		// OpenCV turns positive angles counterclockwise, hence the negated angle. The two offsets
		// then move the centre onto the centre of the larger canvas.
		Mat rot = Imgproc.getRotationMatrix2D(new Point(img.getWidth() / 2.0, img.getHeight() / 2.0), -rotationAngle, 1.0);
		rot.put(0, 2, rot.get(0, 2)[0] + (w - img.getWidth()) / 2.0);
		rot.put(1, 2, rot.get(1, 2)[0] + (h - img.getHeight()) / 2.0);
		Mat dst = new Mat();
		Imgproc.warpAffine(src, dst, rot, new Size(w, h), Imgproc.INTER_LINEAR, Core.BORDER_CONSTANT,
				new Scalar(255, 255, 255));
		if (res != null)
			res.set(new int[] { w, h });
		return toImage(dst);
	}

	/**
	 * Crops the image to the part that is not of the border color. With blackLinesRequired the
	 * image is only cropped when at least one of its edges is a border colored line. res gets the
	 * kept rectangle {x, y, width, height}.
	 */
	@Override
	public BufferedImage removeBlackBorder(BufferedImage img, Color placementCriteria, boolean blackLinesRequired,
			Holder<int[]> res) {
		Mat gray = new Mat();
		Imgproc.cvtColor(toMat(img), gray, Imgproc.COLOR_BGR2GRAY);
		// The border color is reduced to one gray level with the usual luma weights; black gives
		// 0.
		int borderGray = (int) Math.round(0.299 * placementCriteria.getRed() + 0.587 * placementCriteria.getGreen()
				+ 0.114 * placementCriteria.getBlue());
		// content = pixels that differ from the border color
		Mat diff = new Mat();
		Core.absdiff(gray, new Scalar(borderGray), diff);
		Mat content = new Mat();
		// Pixels more than 60 gray levels away from the border color become content (255).
		// Example: for a black border, a pixel of gray 61 counts as content.
		Imgproc.threshold(diff, content, BORDER_THRESHOLD, 255, Imgproc.THRESH_BINARY);
		if (blackLinesRequired && !hasBorderLine(content)) {
			if (res != null)
				res.set(new int[] { 0, 0, img.getWidth(), img.getHeight() });
			return img;
		}
		MatOfPoint pts = new MatOfPoint();
		Core.findNonZero(content, pts);
		// An image with no content pixels at all is returned whole, the same as one without a
		// border line.
		if (pts.empty()) {
			if (res != null)
				res.set(new int[] { 0, 0, img.getWidth(), img.getHeight() });
			return img;
		}
		Rect r = Imgproc.boundingRect(pts);
		if (res != null)
			res.set(new int[] { r.x, r.y, r.width, r.height });
		// getSubimage shares pixel data with the original image.
		return img.getSubimage(r.x, r.y, r.width, r.height);
	}

	/** Whether one of the outer rows/columns is (mostly) border colored. */
	private static boolean hasBorderLine(Mat content) {
		int w = content.cols(), h = content.rows();
		Mat[] lines = { content.row(0), content.row(h - 1), content.col(0), content.col(w - 1) };
		for (Mat l : lines) {
			double contentShare = Core.countNonZero(l) / (double) l.total();
			// Example: a 1000-pixel top row with 50 content pixels is 95 percent border, which
			// meets the 0.9 share.
			if (1 - contentShare >= LINE_SHARE)
				return true;
		}
		return false;
	}
}
