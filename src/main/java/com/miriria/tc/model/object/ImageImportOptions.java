/*
 * Holds four conversion settings. A new instance has no colour mode (null), no dithering and no
 * limits. Use equalsWithImageImportOptions to compare values, because equals is inherited from
 * Object and compares identity.
 */
package com.miriria.tc.model.object;

import java.io.Serializable;

/**
 * How imported image files are converted: colour mode, dithering and size limits. A limit of 0
 * means no limit.
 */
public class ImageImportOptions implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Options used when a job defines none; keep unchanged.
	 */
	public static final ImageImportOptions DEFAULT = new ImageImportOptions();

	private ImageColorMode imagesMode = null;
	private boolean binaryDithering = false;
	private int maxDpi = 0;
	private int maxEdgeSize = 0;

	public ImageColorMode getImagesMode() {
		return imagesMode;
	}

	public void setImagesMode(ImageColorMode imagesMode) {
		this.imagesMode = imagesMode;
	}

	public boolean isBinaryDithering() {
		return binaryDithering;
	}

	public void setBinaryDithering(boolean binaryDithering) {
		this.binaryDithering = binaryDithering;
	}

	public int getMaxDpi() {
		return maxDpi;
	}

	public void setMaxDpi(int maxDpi) {
		this.maxDpi = maxDpi;
	}

	public int getMaxEdgeSize() {
		return maxEdgeSize;
	}

	public void setMaxEdgeSize(int maxEdgeSize) {
		this.maxEdgeSize = maxEdgeSize;
	}

	public boolean equalsWithImageImportOptions(ImageImportOptions o) {
		// Enum fields are compared with ==, which is exact for enum constants; a null argument
		// gives false.
		return o != null && imagesMode == o.imagesMode && binaryDithering == o.binaryDithering && maxDpi == o.maxDpi
				&& maxEdgeSize == o.maxEdgeSize;
	}

	public boolean isRestrictDpi() {
		// Negative values also count as no limit, e.g. -1 gives false.
		return maxDpi > 0;
	}

	public boolean isRestrictEdgeSize() {
		return maxEdgeSize > 0;
	}
}
