// Stand-in for org.libjpegturbo.turbojpeg.TJScalingFactor of the libjpeg-turbo Java binding (no registry serves it).
package org.libjpegturbo.turbojpeg;

/** A fraction num/denom by which a JPEG can be scaled while it is decoded. */
public class TJScalingFactor {
	private final int num;
	private final int denom;

	public TJScalingFactor(int num, int denom) {
		if (num < 1 || denom < 1) {
			throw new IllegalArgumentException("Numerator and denominator must be >= 1");
		}
		this.num = num;
		this.denom = denom;
	}

	public int getNum() {
		return num;
	}

	public int getDenom() {
		return denom;
	}

	/** @return the dimension scaled by this factor, rounded up */
	public int getScaled(int dimension) {
		return (dimension * num + denom - 1) / denom;
	}
}
