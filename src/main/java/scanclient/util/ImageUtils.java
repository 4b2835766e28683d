/*
 * Converts, scales, recolors, writes and inspects images, all as static methods whose only shared
 * state is the logger. Conversions mostly go through drawInto or per-pixel loops that share one
 * luma formula and the ink threshold, so binary conversion, dithering and blank detection agree on
 * which pixels are dark. TIFF output runs from saveTiff into writeTiff, which picks a compression,
 * builds or adopts metadata and chooses a writer through tiffWriter. DPI travels as
 * standard-format pixel sizes in millimetres. Reading goes through withReader, which owns the
 * ImageIO reader and stream for the length of one job.
 */
package scanclient.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.ImageImportOptions;
import com.miriria.tc.model.object.RenditionInfo;

import daltetec.util.SafeMethods;
import scanclient.model.pdf.Pdf2Tiff;

/**
 * Image helpers: conversions between color modes and image types, scaling, colorizing icons,
 * TIFF writing and reading of image metadata (DPI, sizes).
 */
public class ImageUtils {

	private static final Logger logger = Logger.getLogger(ImageUtils.class);

	/**
	 * Name of the plugin-neutral standard metadata format. DPI, channels, bits and compression are
	 * all read and written through trees in this format, not through a writer's native one.
	 */
	private static final String STD_FORMAT = "javax_imageio_1.0";
	/**
	 * Class name that tiffWriter prefers when no writer matches the metadata's native format.
	 */
	private static final String JAI_TIFF_WRITER = "com.github.jaiimageio.impl.plugins.tiff.TIFFImageWriter";
	/** Luma below which a pixel counts as ink. */
	private static final int INK_LUMA = 128;

	// ---------------------------------------------------------------- image types

	private static GraphicsConfiguration screenConfig() {
		// A headless JVM has no screen device, so callers fall back to plain INT_RGB or INT_ARGB
		// images.
		if (GraphicsEnvironment.isHeadless())
			return null;
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
	}

	public static BufferedImage createCompatibleImage(int width, int height, boolean alpha) {
		// With alpha a translucent image is requested; the screen's pixel layout is used whenever
		// a screen exists.
		GraphicsConfiguration gc = screenConfig();
		if (gc != null)
			return gc.createCompatibleImage(width, height, alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE);
		return new BufferedImage(width, height, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
	}

	/** The image in the screen's format (fast to draw); the same image when it already is. */
	public static BufferedImage toCompatibleImage(BufferedImage img) {
		if (img == null)
			return null;
		boolean alpha = img.getColorModel().hasAlpha();
		// The target is the screen's color model for the same transparency. In headless mode it is
		// the model of a TYPE_INT_RGB or ARGB image, which matches what createCompatibleImage
		// makes.
		GraphicsConfiguration gc = screenConfig();
		ColorModel target = gc != null ? gc.getColorModel(alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE)
				: new BufferedImage(1, 1, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB).getColorModel();
		// An equal model returns the caller's own instance, so the result may share pixels with
		// the argument.
		if (img.getColorModel().equals(target))
			return img;
		BufferedImage res = createCompatibleImage(img.getWidth(), img.getHeight(), alpha);
		Graphics2D g = res.createGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();
		return res;
	}

	/** Like toCompatibleImage, but binary and gray images are kept as they are (they use less memory). */
	public static BufferedImage toCompatibleImageEx(BufferedImage img) {
		// Null is passed through. 1-bit and 8-bit gray images would grow to 32 bits a pixel in the
		// screen format.
		if (img == null || img.getType() == BufferedImage.TYPE_BYTE_BINARY || img.getType() == BufferedImage.TYPE_BYTE_GRAY)
			return img;
		return toCompatibleImage(img);
	}

	public static BufferedImage copyImage(BufferedImage img) {
		ColorModel cm = img.getColorModel();
		// copyData into a fresh compatible raster gives pixels that no longer share storage with
		// the source. The color model object is shared and properties are dropped.
		WritableRaster raster = img.copyData(img.getRaster().createCompatibleWritableRaster());
		return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
	}

	public static BufferedImage toBufferedImage(Image img) {
		if (img instanceof BufferedImage)
			return (BufferedImage) img;
		// ImageIcon waits until the image has loaded, so its width and height are known before the
		// ARGB copy is sized.
		ImageIcon loaded = new ImageIcon(img);
		BufferedImage res = new BufferedImage(loaded.getIconWidth(), loaded.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = res.createGraphics();
		g.drawImage(loaded.getImage(), 0, 0, null);
		g.dispose();
		return res;
	}

	public static BufferedImage toBufferedImage(byte[] data) {
		try {
			// Null data gives null. ImageIO.read also returns null when no installed reader
			// recognizes the bytes, so callers must check the result.
			return data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The image as PNG bytes. */
	public static byte[] toByteArray(BufferedImage img) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// PNG is lossless and keeps alpha, so the bytes can be read back with
			// toBufferedImage(byte[]).
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** Drops the alpha channel and reduces more than 24 bits a pixel to 24-bit RGB. */
	public static BufferedImage convertTo24bppIfMore(BufferedImage img) {
		// Example: a 32-bit ARGB image is redrawn onto white as TYPE_3BYTE_BGR, so a fully
		// transparent pixel becomes white. An 8-bit gray or 24-bit RGB image without alpha is
		// returned unchanged.
		if (img.getColorModel().getPixelSize() <= 24 && !img.getColorModel().hasAlpha())
			return img;
		return drawInto(img, BufferedImage.TYPE_3BYTE_BGR, Color.white);
	}

	private static BufferedImage drawInto(BufferedImage img, int type, Color background) {
		BufferedImage res = new BufferedImage(img.getWidth(), img.getHeight(), type);
		Graphics2D g = res.createGraphics();
		// A new image starts all zero, which is black, so without this fill transparent source
		// pixels would turn black. A null background skips the fill.
		if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
		}
		g.drawImage(img, 0, 0, null);
		g.dispose();
		return res;
	}

	// ---------------------------------------------------------------- color modes

	public static ImageColorMode getImageColorMode(BufferedImage img) {
		ColorModel cm = img.getColorModel();
		// Any 1-bit model counts as binary first. After that, a single color component (gray, with
		// or without alpha) means gray, and indexed palettes, which have three color components,
		// count as color.
		if (cm.getPixelSize() == 1)
			return ImageColorMode.BINARY;
		if (cm.getNumColorComponents() == 1)
			return ImageColorMode.GRAY;
		return ImageColorMode.COLOR;
	}

	public static BufferedImage convertToGrayScale(BufferedImage img) {
		// Other gray depths, for example 16-bit gray, are redrawn into 8-bit gray on white.
		if (img.getType() == BufferedImage.TYPE_BYTE_GRAY)
			return img;
		return drawInto(img, BufferedImage.TYPE_BYTE_GRAY, Color.white);
	}

	/** Whether a pixel is dark: its luminance (0..255, rounded down) is below middle gray. */
	public static boolean isDark(int rgb) {
		// This is an integer form of the luma weights, truncated by the division. Example:
		// 0x808080 gives 128000/1000 = 128, which is not dark, while 0x7f7f7f gives 127, which is.
		return (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000 < 128;
	}

	private static int luma(int rgb) {
		// Rounded, not truncated as in isDark, so the two can differ by one near the threshold.
		// This helper feeds binarization, dithering, blank detection and colorizeUsingLuma.
		return (int) Math.round(0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff));
	}

	/** 1-bit image: pixels darker than middle gray become black. */
	public static BufferedImage convertToBinaryNoDithering(BufferedImage img) {
		// Only a true 1-bit image is returned as is; a TYPE_BYTE_BINARY image with 2 or 4 bits a
		// pixel is rebuilt.
		if (img.getType() == BufferedImage.TYPE_BYTE_BINARY && img.getColorModel().getPixelSize() == 1)
			return img;
		BufferedImage res = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
		// Each pixel is read through getRGB, so any source type works. setRGB on the binary image
		// maps pure black or white onto its two palette entries.
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				res.setRGB(x, y, luma(img.getRGB(x, y)) < INK_LUMA ? 0xff000000 : 0xffffffff);
		return res;
	}

	public static BufferedImage convertToBinary(BufferedImage img) {
		// Always the thresholding variant. Dithering is only reached through
		// convertToBinaryDithering or convertColorModeIfRequired.
		return convertToBinaryNoDithering(img);
	}

	/** 1-bit image with Floyd-Steinberg error diffusion (keeps gray shades visible). */
	public static BufferedImage convertToBinaryDithering(BufferedImage img) {
		int w = img.getWidth(), h = img.getHeight();
		// Lumas are kept as floats in a full height-by-width array, so diffused errors can push
		// values below 0 or above 255 without clipping.
		float[][] g = new float[h][w];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				g[y][x] = luma(img.getRGB(x, y));
		BufferedImage res = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float old = g[y][x];
				// Example: a pixel of luma 100 becomes black with an error of 100. The right
				// neighbour gains 43.75, the lower-left 18.75, the one below 31.25 and the
				// lower-right 6.25, and all of these are still to be visited.
				float nw = old < INK_LUMA ? 0 : 255;
				res.setRGB(x, y, nw == 0 ? 0xff000000 : 0xffffffff);
				float err = old - nw;
				// The bounds checks drop the share of the error that would fall outside the image,
				// so pixels on the edges pass on less than their full error.
				if (x + 1 < w)
					g[y][x + 1] += err * 7 / 16;
				if (y + 1 < h) {
					if (x > 0)
						g[y + 1][x - 1] += err * 3 / 16;
					g[y + 1][x] += err * 5 / 16;
					if (x + 1 < w)
						g[y + 1][x + 1] += err / 16;
				}
			}
		}
		return res;
	}

	/**
	 * Reduces the image to the color mode when it has more (color to gray or binary, gray to
	 * binary); the same image when no reduction is needed.
	 */
	public static BufferedImage convertColorModeIfRequired(BufferedImage img, ImageColorMode mode, boolean dithering) {
		// A null mode means no restriction.
		if (mode == null)
			return img;
		ImageColorMode cur = getImageColorMode(img);
		// This relies on the declaration order of ImageColorMode. A conversion only happens when
		// the current mode's ordinal is below the target's; otherwise the image is returned
		// unchanged.
		if (cur.ordinal() >= mode.ordinal())
			return img;
		// Any other target that still needs conversion is treated as binary.
		if (mode == ImageColorMode.GRAY)
			return convertToGrayScale(img);
		return dithering ? convertToBinaryDithering(img) : convertToBinaryNoDithering(img);
	}

	/** Whether at most threshold percent of the pixels are ink. */
	public static boolean isBlank(BufferedImage img, float threshold) {
		long ink = 0;
		int w = img.getWidth(), h = img.getHeight();
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if (luma(img.getRGB(x, y)) < INK_LUMA)
					ink++;
		// Example: a 100x100 page with 150 ink pixels is 1.5 percent ink, so it is blank for a
		// threshold of 2. An empty image divides 0 by 0, gives NaN and is never blank.
		return ink * 100.0 / ((long) w * h) <= threshold;
	}

	// ---------------------------------------------------------------- colorizing

	/** The image in one color: every pixel gets the color, its alpha is kept. */
	public static BufferedImage colorize(BufferedImage img, Color color) {
		BufferedImage res = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		// Only the color's RGB is used. Its own alpha is masked off, so every pixel keeps the
		// source pixel's alpha.
		int rgb = color.getRGB() & 0xffffff;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				res.setRGB(x, y, (img.getRGB(x, y) & 0xff000000) | rgb);
		return res;
	}

	private static BufferedImage iconImage(Icon icon) {
		// The size is at least 1x1 because BufferedImage rejects a zero width or height. The icon
		// is painted without a component onto a transparent ARGB canvas.
		BufferedImage img = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		return img;
	}

	public static Icon colorize(Icon icon, Color color) {
		return new ImageIcon(colorize(iconImage(icon), color));
	}

	/** The icon in the color's hue, each pixel with its own luma times the factor. */
	public static Icon colorizeUsingLuma(Icon icon, Color color, float factor) {
		BufferedImage img = iconImage(icon);
		BufferedImage res = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int p = img.getRGB(x, y);
				// Example: luma 200 with factor 1.5 gives 300, which is capped at 255. The hue
				// comes from the color that ColorUtils.setLuma returns for that luma, and the
				// alpha comes from the icon pixel.
				int l = Math.min(255, Math.round(luma(p) * factor));
				res.setRGB(x, y, (p & 0xff000000) | (ColorUtils.setLuma(color, l).getRGB() & 0xffffff));
			}
		}
		return new ImageIcon(res);
	}

	// ---------------------------------------------------------------- scaling and geometry

	/**
	 * Scales the image so that its longer edge is maxEdge.
	 *
	 * @param quality bilinear (else nearest neighbour) interpolation
	 * @param grayForBinary a binary image is scaled into a gray one (smoother small images)
	 */
	public static BufferedImage scaleWithAffineTransform(BufferedImage img, int maxEdge, boolean quality, boolean grayForBinary) {
		// The scale can exceed 1, which enlarges the image. Example: 2480x3508 with maxEdge 200
		// gives a scale of about 0.0570, so the result is 141x200.
		double scale = maxEdge / (double) Math.max(img.getWidth(), img.getHeight());
		int w = Math.max(1, (int) Math.round(img.getWidth() * scale));
		int h = Math.max(1, (int) Math.round(img.getHeight() * scale));
		boolean binary = getImageColorMode(img) == ImageColorMode.BINARY;
		// Binary images become gray or stay binary as asked. Other images become ARGB when they
		// have alpha, 8-bit gray when they are gray, and INT_RGB otherwise.
		int type = binary ? (grayForBinary ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_BYTE_BINARY)
				: img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB
						: getImageColorMode(img) == ImageColorMode.GRAY ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB;
		// The gray conversion comes first so that bilinear interpolation has levels between black
		// and white to blend.
		BufferedImage src = binary && grayForBinary ? convertToGrayScale(img) : img;
		BufferedImage res = new BufferedImage(w, h, type);
		Graphics2D g = res.createGraphics();
		// A binary target always gets the nearest-neighbour hint, because blended values cannot be
		// stored in one bit. The AffineTransformOp below still follows quality alone.
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, quality && !(binary && !grayForBinary)
				? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g.drawImage(src, new AffineTransformOp(AffineTransform.getScaleInstance(w / (double) img.getWidth(),
				h / (double) img.getHeight()), quality ? AffineTransformOp.TYPE_BILINEAR : AffineTransformOp.TYPE_NEAREST_NEIGHBOR), 0, 0);
		g.dispose();
		return res;
	}

	/** The image scaled by the factor (bilinear). */
	public static BufferedImage getScaledInstance(BufferedImage img, double scale) {
		// Both sides are at least 1 pixel. The result is always INT_RGB or INT_ARGB, so binary and
		// gray input grows to 32 bits a pixel.
		int w = Math.max(1, (int) Math.round(img.getWidth() * scale));
		int h = Math.max(1, (int) Math.round(img.getHeight() * scale));
		BufferedImage res = new BufferedImage(w, h, img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = res.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, w, h, null);
		g.dispose();
		return res;
	}

	/** Thumbnail of the width, made in halving steps so that it stays smooth. */
	public static BufferedImage createThumbnail2(BufferedImage img, int width) {
		BufferedImage cur = img;
		// Example: shrinking 1000 wide to 100 halves to 500, 250 and 125, then stops because 62 is
		// below 100, and finally scales 125 by 0.8. An image narrower than the width is enlarged
		// in one step.
		while (cur.getWidth() / 2 >= width)
			cur = getScaledInstance(cur, 0.5);
		return cur.getWidth() == width ? cur : getScaledInstance(cur, width / (double) cur.getWidth());
	}

	/** Longer edge of the image when fitted into the area. */
	public static int getAppropriateThumbnailMaxEdge(int imgWidth, int imgHeight, int areaWidth, int areaHeight) {
		// Without a known image size, the longer side of the area is returned.
		if (imgWidth <= 0 || imgHeight <= 0)
			return Math.max(areaWidth, areaHeight);
		// Example: a 2000x1000 image in a 200x200 area gets min(0.1, 0.2) = 0.1, so 200. The
		// product is truncated, not rounded.
		double scale = Math.min(areaWidth / (double) imgWidth, areaHeight / (double) imgHeight);
		return Math.max(1, (int) (Math.max(imgWidth, imgHeight) * scale));
	}

	/**
	 * Factor (at most 1) that brings the image within the import options' maximum DPI and edge size.
	 */
	public static float getImageSizeConversionRatio(int width, int height, double dpiX, double dpiY, ImageImportOptions opt) {
		double ratio = 1;
		if (opt == null)
			return 1f;
		// The higher of the two DPI values decides. Example: 600 DPI with a maximum of 300 gives
		// 0.5. Null options give 1.
		double dpi = Math.max(dpiX, dpiY);
		if (opt.isRestrictDpi() && dpi > opt.getMaxDpi())
			ratio = Math.min(ratio, opt.getMaxDpi() / dpi);
		int edge = Math.max(width, height);
		// The edge test uses the size after the DPI reduction, and the ratio never rises above 1.
		// Example: a 7000-pixel edge at 0.5 is 3500, so a maximum edge of 3000 lowers the ratio to
		// 3000/7000, about 0.4286.
		if (opt.isRestrictEdgeSize() && edge * ratio > opt.getMaxEdgeSize())
			ratio = Math.min(ratio, opt.getMaxEdgeSize() / (double) edge);
		return (float) ratio;
	}

	/** A rectangle given in parts (0-1) of the image size, in pixels. */
	public static Rectangle2D.Double toAbsolute(Rectangle2D.Double ratio, int width, int height) {
		// Example: (0.1, 0.2, 0.5, 0.5) on a 1000x2000 image gives (100, 400, 500, 1000).
		return new Rectangle2D.Double(ratio.x * width, ratio.y * height, ratio.width * width, ratio.height * height);
	}

	public static Rectangle toRectangle(Rectangle2D r) {
		// Each value is rounded on its own, so the right or bottom edge can land one pixel away
		// from the rounded x + width.
		return new Rectangle((int) Math.round(r.getX()), (int) Math.round(r.getY()), (int) Math.round(r.getWidth()),
				(int) Math.round(r.getHeight()));
	}

	// ---------------------------------------------------------------- metadata

	private static ImageWriter tiffWriter(IIOMetadata metadata) {
		ImageWriter first = null, jai = null;
		// A writer whose provider uses the same native image metadata format as the given metadata
		// wins at once, because it can take that metadata as it is. Otherwise the JAI writer is
		// used if present, else the first writer found.
		for (Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName("tiff"); it.hasNext();) {
			ImageWriter w = it.next();
			if (metadata != null && w.getOriginatingProvider() != null
					&& metadata.getNativeMetadataFormatName() != null
					&& metadata.getNativeMetadataFormatName().equals(w.getOriginatingProvider().getNativeImageMetadataFormatName()))
				return w;
			if (first == null)
				first = w;
			if (jai == null && JAI_TIFF_WRITER.equals(w.getClass().getName()))
				jai = w;
		}
		// Thrown when no TIFF writer is installed. writeTiff and createDefaultTifImageMetadata
		// pass it on to their callers.
		if (first == null)
			throw new IllegalStateException("No TIFF writer");
		return jai != null ? jai : first;
	}

	public static IIOMetadata createDefaultTifImageMetadata(BufferedImage img) {
		ImageWriter w = tiffWriter(null);
		try {
			// The default metadata describes the image's own sample layout. The writer is only
			// borrowed and is disposed right away.
			return w.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), w.getDefaultWriteParam());
		} finally {
			w.dispose();
		}
	}

	/** Metadata of an image of the reader; null when it cannot be read. */
	public static IIOMetadata getImageMetadataSafe(File file, ImageReader reader, int index) {
		try {
			// Any exception, runtime ones included, is logged and turned into null, so one
			// unreadable page does not stop a loop over all pages.
			return reader.getImageMetadata(index);
		} catch (Exception e) {
			logger.warn("No metadata of page " + index + " of " + file + ": " + e);
			return null;
		}
	}

	private static IIOMetadataNode child(Node parent, String name) {
		// A null parent gives null, which lets callers chain child(child(...)) calls that stop
		// quietly at the first missing node.
		if (parent == null)
			return null;
		NodeList l = parent.getChildNodes();
		// The first child with the name wins. The cast holds for the trees that
		// IIOMetadata.getAsTree returns.
		for (int i = 0; i < l.getLength(); i++)
			if (name.equals(l.item(i).getNodeName()))
				return (IIOMetadataNode) l.item(i);
		return null;
	}

	private static Node standardTree(IIOMetadata md) {
		// Null metadata and metadata without the standard format both give null, which child then
		// treats as missing nodes.
		if (md == null || !md.isStandardMetadataFormatSupported())
			return null;
		return md.getAsTree(STD_FORMAT);
	}

	/** {dpiX, dpiY} of the metadata, null when it tells none. */
	public static double[] getDpiFromImageMetadata(IIOMetadata md) {
		IIOMetadataNode dim = child(standardTree(md), "Dimension");
		IIOMetadataNode h = child(dim, "HorizontalPixelSize"), v = child(dim, "VerticalPixelSize");
		if (h == null || v == null)
			return null;
		try {
			// The standard format holds millimetres per pixel. Example: 0.084666 mm gives 25.4 /
			// 0.084666, about 300.0016, which is rounded to two decimals as 300.0.
			double mmX = Double.parseDouble(h.getAttribute("value")), mmY = Double.parseDouble(v.getAttribute("value"));
			// Zero or negative sizes and unparsable values give null instead of an infinite or
			// negative DPI.
			if (mmX <= 0 || mmY <= 0)
				return null;
			return new double[] { Math.round(25.4 / mmX * 100) / 100.0, Math.round(25.4 / mmY * 100) / 100.0 };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Sets the DPI into TIFF metadata for the image: into the given metadata when it is writable
	 * TIFF metadata, else into new default TIFF metadata.
	 */
	public static IIOMetadata setDpiToImageMetadata(BufferedImage img, IIOMetadata md, double dpiX, double dpiY) {
		// Metadata is replaced when it is missing, read-only, lacks the standard format, or has a
		// native format name without "tiff", so the result suits the TIFF writer. When the given
		// metadata is kept, that object itself is changed.
		if (md == null || md.isReadOnly() || !md.isStandardMetadataFormatSupported() || md.getNativeMetadataFormatName() == null
				|| !md.getNativeMetadataFormatName().toLowerCase().contains("tiff"))
			md = createDefaultTifImageMetadata(img);
		IIOMetadataNode root = new IIOMetadataNode(STD_FORMAT);
		IIOMetadataNode dim = new IIOMetadataNode("Dimension");
		IIOMetadataNode h = new IIOMetadataNode("HorizontalPixelSize");
		// DPI is stored as millimetres per pixel, the inverse of getDpiFromImageMetadata: 300 DPI
		// becomes 25.4 / 300, about 0.0847.
		h.setAttribute("value", Double.toString(25.4 / dpiX));
		IIOMetadataNode v = new IIOMetadataNode("VerticalPixelSize");
		v.setAttribute("value", Double.toString(25.4 / dpiY));
		dim.appendChild(h);
		dim.appendChild(v);
		root.appendChild(dim);
		try {
			// Merging keeps the other nodes of the metadata. If the plugin refuses, the error is
			// only logged and the metadata is returned without the DPI.
			md.mergeTree(STD_FORMAT, root);
		} catch (Exception e) {
			logger.warn("Cannot set the DPI into the metadata: " + e);
		}
		return md;
	}

	public static int getNumChannelsFromImageMetadata(IIOMetadata md) {
		IIOMetadataNode n = child(child(standardTree(md), "Chroma"), "NumChannels");
		// 0 means the metadata names no channel count. A non-numeric value throws
		// NumberFormatException.
		return n == null ? 0 : Integer.parseInt(n.getAttribute("value").trim());
	}

	public static int[] getBitsPerSampleFromImageMetadata(IIOMetadata md) {
		IIOMetadataNode n = child(child(standardTree(md), "Data"), "BitsPerSample");
		if (n == null)
			return new int[0];
		// The value is a list separated by whitespace, one entry per channel; for example "8 8 8"
		// gives {8, 8, 8}. Missing data gives an empty array.
		String[] parts = n.getAttribute("value").trim().split("\\s+");
		int[] res = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			res[i] = Integer.parseInt(parts[i]);
		return res;
	}

	// ---------------------------------------------------------------- TIFF files

	/** CCITT T.6 for binary images, JPEG for gray and color ones. */
	public static String getDefaultImageCompression(BufferedImage img) {
		switch (getImageColorMode(img)) {
		case BINARY:
			return "CCITT T.6";
		default:
			// These are TIFF writer compression type names. Gray or color with 8-bit components
			// and at most 24 bits a pixel gets JPEG; anything else, such as 16-bit gray or 32-bit
			// ARGB, gets LZW.
			return img.getColorModel().getPixelSize() <= 24 && img.getColorModel().getComponentSize(0) == 8 ? "JPEG" : "LZW";
		}
	}

	private static void writeTiff(ImageOutputStream ios, BufferedImage img, String compression, float quality, IIOMetadata md)
			throws IOException {
		if (compression == null)
			compression = getDefaultImageCompression(img);
		// JPEG cannot hold alpha or more than 24 bits, so such images are reduced first. This
		// happens before the default metadata is made, so the metadata describes the converted
		// image.
		if ("JPEG".equals(compression))
			img = convertTo24bppIfMore(img);
		if (md == null)
			md = createDefaultTifImageMetadata(img);
		// The writer is chosen after the metadata so that one sharing its native format can be
		// preferred.
		ImageWriter w = tiffWriter(md);
		try {
			ImageWriteParam p = w.getDefaultWriteParam();
			p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			p.setCompressionType(compression);
			// The quality, from 0 to 1, is applied only to lossy types such as JPEG.
			if (p.isCompressionLossless() == false)
				p.setCompressionQuality(quality);
			w.setOutput(ios);
			// One image is written without stream metadata. The caller owns and closes the stream.
			w.write(null, new IIOImage(img, null, md), p);
		} finally {
			w.dispose();
		}
	}

	public static void saveTiff(File file, BufferedImage img, String compression, float quality, IIOMetadata md) throws IOException {
		// The old file is removed because an ImageIO file stream writes over existing bytes
		// without truncating, which could leave stale data after a shorter TIFF.
		if (file.exists())
			file.delete();
		ImageOutputStream ios = ImageIO.createImageOutputStream(file);
		try {
			writeTiff(ios, img, compression, quality, md);
		} finally {
			ios.close();
		}
	}

	public static void saveTiff(OutputStream out, BufferedImage img, String compression, float quality, IIOMetadata md) throws IOException {
		// The image stream is closed here, but the OutputStream it wraps is left open for the
		// caller.
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		try {
			writeTiff(ios, img, compression, quality, md);
		} finally {
			ios.close();
		}
	}

	/** Saves the image as TIFF with the DPI; a null compression chooses the image's default. */
	public static void saveTiff(File file, BufferedImage img, String compression, float quality, double dpiX, double dpiY)
			throws IOException {
		// Fresh default TIFF metadata carries the DPI, because setDpiToImageMetadata always
		// replaces null metadata.
		saveTiff(file, img, compression, quality, setDpiToImageMetadata(img, null, dpiX, dpiY));
	}

	public static void saveTiff(File file, BufferedImage img, String compression) throws IOException {
		// Quality 1 is the best for lossy types. Null metadata lets writeTiff create defaults, so
		// no DPI is written.
		saveTiff(file, img, compression, 1f, (IIOMetadata) null);
	}

	public static void saveTiff(OutputStream out, BufferedImage img, String compression) throws IOException {
		saveTiff(out, img, compression, 1f, (IIOMetadata) null);
	}

	/** {dpiX, dpiY} of the first image of the file (the default DPI when it tells none). */
	public static double[] getSinglePageTifDpi(File file) throws IOException {
		// Only image 0 is examined, however many pages the file has.
		return withReader(file, r -> dpiOrDefault(getImageMetadataSafe(file, r, 0)));
	}

	/** What a reader job does with the reader set on the file's image stream. */
	private interface ReaderJob<T> {
		T run(ImageReader r) throws IOException;
	}

	/** Runs the job with the first image reader of the file; reader and stream are closed afterwards. */
	private static <T> T withReader(File file, ReaderJob<T> job) throws IOException {
		// Null from ImageIO means no stream provider could open the file, and in that case the job
		// never runs.
		ImageInputStream in = ImageIO.createImageInputStream(file);
		if (in == null)
			throw new IOException("Cannot read " + file);
		try {
			Iterator<ImageReader> it = ImageIO.getImageReaders(in);
			if (!it.hasNext())
				throw new IOException("No image reader for " + file);
			// Only the first reader that ImageIO offers is used, and it is disposed before the
			// stream is closed.
			ImageReader r = it.next();
			try {
				r.setInput(in);
				return job.run(r);
			} finally {
				r.dispose();
			}
		} finally {
			SafeMethods.close(in);
		}
	}

	/** {dpiX, dpiY} of the metadata, or the default DPI when it tells none. */
	private static double[] dpiOrDefault(IIOMetadata md) {
		double[] dpi = getDpiFromImageMetadata(md);
		// Reader.DEFAULT_DPIX and DEFAULT_DPIY are used when the metadata gives no usable pixel
		// size.
		return dpi != null ? dpi : new double[] { Reader.DEFAULT_DPIX, Reader.DEFAULT_DPIY };
	}

	/** Size, DPI, color mode, bits per pixel and compression of each image of the file; of a PDF the size of each page. */
	public static List<RenditionInfo> getRenditionSizes(File file) throws IOException {
		// PDF pages are measured by Pdf2Tiff, which is opened on the absolute path and closed in
		// every case; all other files go through ImageIO.
		if (FileType.detect(file) == FileType.PDF) {
			Pdf2Tiff p2t = Pdf2Tiff.getInstance();
			try {
				p2t.open(file.getAbsolutePath());
				return p2t.getPageSizes();
			} finally {
				SafeMethods.close(p2t);
			}
		}
		return withReader(file, r -> {
			List<RenditionInfo> res = new ArrayList<RenditionInfo>();
			// Passing true lets the reader scan the whole file to count its images, which
			// multi-page TIFFs may need.
			int n = r.getNumImages(true);
			for (int i = 0; i < n; i++) {
				RenditionInfo ri = new RenditionInfo();
				ri.setWidth(r.getWidth(i));
				ri.setHeight(r.getHeight(i));
				IIOMetadata md = getImageMetadataSafe(file, r, i);
				double[] dpi = dpiOrDefault(md);
				ri.setDpiX(dpi[0]);
				ri.setDpiY(dpi[1]);
				// The raw type can be null, and then bits per pixel and color mode stay unset. The
				// color mode follows the same rules as getImageColorMode.
				ImageTypeSpecifier t = r.getRawImageType(i);
				if (t != null) {
					ColorModel cm = t.getColorModel();
					ri.setBitsPerPixel(cm.getPixelSize());
					ri.setImageColorMode(cm.getPixelSize() == 1 ? ImageColorMode.BINARY
							: cm.getNumColorComponents() == 1 ? ImageColorMode.GRAY : ImageColorMode.COLOR);
				}
				// Null metadata yields no tree, so the compression simply stays unset.
				IIOMetadataNode ct = child(child(standardTree(md), "Compression"), "CompressionTypeName");
				if (ct != null)
					ri.setCompression(ct.getAttribute("value"));
				ri.setFileType(r.getFormatName());
				res.add(ri);
			}
			return res;
		});
	}

	public static List<RenditionInfo> getImageSizes(File file) throws IOException {
		return getRenditionSizes(file);
	}

	/**
	 * Splits a (multi-page) TIFF into one TIFF file a page in outputDir.
	 *
	 * @param nameFormat String.format of the file names with the source base name and the page
	 *        number; null for "%s_%d.tif"
	 * @param allowExisting whether existing files are overwritten (else a free name is taken)
	 * @param idxOffset number of the first page in the names
	 * @param cb told about the progress, or null
	 */
	public static List<File> multiTifToTiffs(File tif, File outputDir, String nameFormat, boolean allowExisting, int idxOffset,
			MultipageToTifsProgressCB cb) throws IOException {
		// Example: scan.tif with the default format and idxOffset 1 gives scan_1.tif, scan_2.tif
		// and so on.
		String format = nameFormat != null ? nameFormat : "%s_%d.tif";
		String base = FileUtils.removeFileExtension(tif.getName());
		return withReader(tif, r -> {
			List<File> res = new ArrayList<File>();
			int n = r.getNumImages(true);
			for (int i = 0; i < n; i++) {
				// An interrupt stops the loop before the next page and returns the files written
				// so far, without an exception.
				if (Thread.currentThread().isInterrupted())
					break;
				// Progress is reported before the page is read, as a 1-based page number and the
				// total.
				if (cb != null)
					cb.progress(i + 1, n);
				BufferedImage img = r.read(i);
				double[] dpi = dpiOrDefault(getImageMetadataSafe(tif, r, i));
				File out = new File(outputDir, String.format(format, base, i + idxOffset));
				// With allowExisting the name is kept and saveTiff deletes the old file; otherwise
				// FileUtils.uniqueFilename supplies another name.
				if (out.exists() && !allowExisting)
					out = FileUtils.uniqueFilename(out);
				// Each page is written with its image's default compression and its own DPI, or
				// the default DPI when it has none.
				saveTiff(out, img, null, 1f, dpi[0], dpi[1]);
				res.add(out);
			}
			return res;
		});
	}
}
