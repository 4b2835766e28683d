/*
 * Each constant carries its portrait width and height; multiply by a resolution to get pixels,
 * e.g. A4 at 200 dpi is 1654 by 2338.
 */
package com.miriria.tc.model.object;

/**
 * Paper sizes used when rasterizing text PDFs; width and height in inches (portrait).
 */
public enum PageSize {
	A3(11.69, 16.54),
	A4(8.27, 11.69),
	A5(5.83, 8.27),
	LETTER(8.5, 11),
	LEGAL(8.5, 14),
	EXECUTIVE(7.25, 10.5),
	TABLOID(11, 17);

	private final double width;
	private final double height;

	PageSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
