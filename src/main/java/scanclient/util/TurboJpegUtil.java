package scanclient.util;

import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;
import org.libjpegturbo.turbojpeg.TJ;
import org.libjpegturbo.turbojpeg.TJDecompressor;
import org.libjpegturbo.turbojpeg.TJException;
import org.libjpegturbo.turbojpeg.TJScalingFactor;

public class TurboJpegUtil {
	
	static Logger logger = Logger.getLogger(TurboJpegUtil.class);
	
    /**
     * Name, minus platform-specific extensions, of the native library to load.
     */
	private static String NATIVE_LIB_NAME = "itw-turbojpeg";

	static {
		try {
			logger.debug("loading turbojpeg native lib...");
			// turboJpegAvailable is declared below this block without an initializer. Giving it
			// one would reset it after this block runs, because static initializers run in textual
			// order.
			NativeUtils.loadLibraryNoInterface(NATIVE_LIB_NAME);
			turboJpegAvailable = true;
		} catch (Exception e) {
			turboJpegAvailable = false;
			logger.warn("failed to load turbojpeg native lib; compressed transfer not supported");
			e.printStackTrace();
		}

	}
	
	static boolean turboJpegAvailable;


	/**
	 * @param compressedData JPEG data to decode
	 * @param imageType 8 selects a grayscale image, any other value a compatible image
	 * @param targetSize wanted size of the larger side; 0 or less decodes at full size
	 * @param scale whether to scale the decoded image to targetSize afterwards
	 * @return the decoded image
	 */
	public static BufferedImage decodeJpegData(byte[] compressedData, int imageType, int targetSize, boolean scale) {
		try {
			TJDecompressor decompressor = new TJDecompressor(compressedData);
			int width;
			int height;
			int targetScaledSize;
			width = decompressor.getWidth();
			height = decompressor.getHeight();

			if (targetSize > 0) {
				int maxSize = Math.max(width, height);
				// targetScaledSize equals targetSize.
				targetScaledSize = (int)(targetSize * 1.0f);
				// Delicately tune scale to match requested target image size
				TJScalingFactor scaleFactor = null;
				int deltaDistance = Integer.MAX_VALUE;
				// Picks the factor whose scaled longer side is nearest targetSize, and the first
				// one on a tie. For example, a 4000-pixel side with target 1000 picks 1/4, giving
				// exactly 1000.
				for (TJScalingFactor factor : TJ.getScalingFactors()) {
					int scaledSize = Math.abs(targetScaledSize - factor.getScaled(maxSize));
					if (scaledSize < deltaDistance) {
						deltaDistance = scaledSize;
						scaleFactor = factor;
					}
				}
				if (scaleFactor != null) {
					// The destination image gets the scaled size, so decompress writes at that
					// scale.
					width = scaleFactor.getScaled(width);
					height = scaleFactor.getScaled(height);
				}
			}
			BufferedImage bImage;
			if (imageType == 8) {
				bImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
			} else {
				bImage = ImageUtils.createCompatibleImage(width, height, true);
			}
			decompressor.decompress(bImage, 0);
			if (scale) {
				// Scales the result further, since the chosen factor only approaches targetSize.
				return ImageUtils.scaleWithAffineTransform(bImage, targetSize, true, false);
			}
			return bImage;
		} catch (TJException e) {
			// Decoding failures reach callers as unchecked exceptions.
			throw new RuntimeException(e);
		}

	}

	
}
