// Stand-in for org.libjpegturbo.turbojpeg.TJ of the libjpeg-turbo Java binding (no registry serves it).
package org.libjpegturbo.turbojpeg;

/** The constants and scaling factors of the JPEG codec. */
public final class TJ {
	/**
	 * Fixed here, while libjpeg-turbo's TJ asks its native library for these factors.
	 */
	private static final int[][] FACTORS = { { 2, 1 }, { 15, 8 }, { 7, 4 }, { 13, 8 }, { 3, 2 }, { 11, 8 }, { 5, 4 },
			{ 9, 8 }, { 1, 1 }, { 7, 8 }, { 3, 4 }, { 5, 8 }, { 1, 2 }, { 3, 8 }, { 1, 4 }, { 1, 8 } };

	private TJ() {
	}

	/** @return the factors by which a JPEG can be scaled while it is decoded, largest first */
	public static TJScalingFactor[] getScalingFactors() {
		TJScalingFactor[] out = new TJScalingFactor[FACTORS.length];
		for (int i = 0; i < FACTORS.length; i++) {
			out[i] = new TJScalingFactor(FACTORS[i][0], FACTORS[i][1]);
		}
		return out;
	}
}
