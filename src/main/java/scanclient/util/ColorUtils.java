/*
 * Changes a color's brightness by converting RGB to YCbCr, replacing Y and converting back.
 */
package scanclient.util;

import java.awt.Color;

/**
 * Color helpers.
 */
public class ColorUtils {

	/**
	 * Returns the color with its luma (Y of YCbCr, 0-255) replaced, hue and saturation kept.
	 */
	public static Color setLuma(Color c, int luma) {
		double r = c.getRed(), g = c.getGreen(), b = c.getBlue();
		double y = 0.299 * r + 0.587 * g + 0.114 * b;
		double cb = -0.168736 * r - 0.331264 * g + 0.5 * b;
		double cr = 0.5 * r - 0.418688 * g - 0.081312 * b;
		y = luma;
		// Example: gray (128,128,128) has cb and cr of 0, so luma 200 gives (200,200,200). Results
		// outside 0-255 are clamped.
		int nr = clamp(y + 1.402 * cr);
		int ng = clamp(y - 0.344136 * cb - 0.714136 * cr);
		int nb = clamp(y + 1.772 * cb);
		return new Color(nr, ng, nb, c.getAlpha());
	}

	private static int clamp(double v) {
		return (int) Math.max(0, Math.min(255, Math.round(v)));
	}
}
