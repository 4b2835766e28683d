/*
 * Carries the pixel size, resolution, physical size and format flags of one rendition. dpiXget and
 * dpiYget fall back from a stored resolution to pixels per physical inch. calcWidth and calcHeight
 * prefer the physical size and fall back to pixels over resolution, so either pair may be the one
 * that is set. rotate swaps every width/height pair together. clone gives an independent copy
 * because all fields are primitives, Strings or enum constants.
 */
package com.miriria.tc.model.object;

import java.io.Serializable;

/**
 * Size and format facts of one rendition (page) of an image or PDF file. Physical sizes are in
 * inches, pixel sizes in pixels; a resolution of 0 means unknown and is then derived from the
 * pixel and physical sizes.
 */
public class RenditionInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	protected int width;
	protected int height;
	protected double dpiX;
	protected double dpiY;
	protected double physicalWidth;
	protected double physicalHeight;
	protected ImageColorMode imageColorMode;
	protected int bitsPerPixel;
	protected String compression;
	protected String fileType;
	/**
	 * New instances count as processable and accepted until set otherwise, and are assumed to have
	 * no ICC profile.
	 */
	protected boolean processableImageType = true;
	protected boolean acceptedImageType = true;
	protected boolean hasICCProfile = false;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public double getDpiX() {
		return dpiX;
	}

	public void setDpiX(double dpiX) {
		this.dpiX = dpiX;
	}

	public double getDpiY() {
		return dpiY;
	}

	public void setDpiY(double dpiY) {
		this.dpiY = dpiY;
	}

	/**
	 * The stored horizontal resolution, or, when none is stored, pixels per physical inch (0 if
	 * the physical width is unknown too).
	 */
	public double dpiXget() {
		// Example: dpiX 0, width 1700 and physicalWidth 8.5 give 200.0; the int is widened before
		// dividing, so fractions are kept.
		if (dpiX > 0)
			return dpiX;
		return physicalWidth > 0 ? width / physicalWidth : 0;
	}

	/**
	 * The same fallback as dpiXget, on the vertical axis.
	 */
	public double dpiYget() {
		if (dpiY > 0)
			return dpiY;
		return physicalHeight > 0 ? height / physicalHeight : 0;
	}

	public double getPhysicalWidth() {
		return physicalWidth;
	}

	public void setPhysicalWidth(double physicalWidth) {
		this.physicalWidth = physicalWidth;
	}

	public double getPhysicalHeight() {
		return physicalHeight;
	}

	public void setPhysicalHeight(double physicalHeight) {
		this.physicalHeight = physicalHeight;
	}

	/**
	 * Pixel width when rendered at the given resolution: from the physical size, or, when that is
	 * not set, from the pixel size and resolution.
	 */
	public int calcWidth(int dpi) {
		// The physical size wins when set: 8.27 at 300 dpi gives 2481. Otherwise 1654 px at dpiX
		// 200 gives 1654 * 300 / 200 = 2481. With neither set, the result is 0.
		return (int) Math.round(physicalWidth > 0 ? physicalWidth * dpi : dpiX > 0 ? width * dpi / dpiX : 0);
	}

	public int calcHeight(int dpi) {
		// Vertical counterpart of calcWidth, using physicalHeight and then dpiY.
		return (int) Math.round(physicalHeight > 0 ? physicalHeight * dpi : dpiY > 0 ? height * dpi / dpiY : 0);
	}

	/**
	 * Turns the sizes by the given angle; a quarter turn swaps width and height.
	 */
	public void rotate(int degrees) {
		// Only odd multiples of 90 swap: 90, 270 and -90 leave an absolute value of 90, while 0,
		// 180 and 45 change nothing. Swapping the pixel, dpi and physical pairs together keeps
		// dpiXget and calcWidth tied to the new horizontal axis.
		if (Math.abs(degrees % 180) == 90) {
			int w = width;
			width = height;
			height = w;
			double d = dpiX;
			dpiX = dpiY;
			dpiY = d;
			d = physicalWidth;
			physicalWidth = physicalHeight;
			physicalHeight = d;
		}
	}

	public ImageColorMode getImageColorMode() {
		return imageColorMode;
	}

	public void setImageColorMode(ImageColorMode imageColorMode) {
		this.imageColorMode = imageColorMode;
	}

	public int getBitsPerPixel() {
		return bitsPerPixel;
	}

	public void setBitsPerPixel(int bitsPerPixel) {
		this.bitsPerPixel = bitsPerPixel;
	}

	public String getCompression() {
		return compression;
	}

	public void setCompression(String compression) {
		this.compression = compression;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public boolean isProcessableImageType() {
		return processableImageType;
	}

	public void setProcessableImageType(boolean processableImageType) {
		this.processableImageType = processableImageType;
	}

	public boolean isAcceptedImageType() {
		return acceptedImageType;
	}

	public void setAcceptedImageType(boolean acceptedImageType) {
		this.acceptedImageType = acceptedImageType;
	}

	public boolean isHasICCProfile() {
		return hasICCProfile;
	}

	public void setHasICCProfile(boolean hasICCProfile) {
		this.hasICCProfile = hasICCProfile;
	}

	@Override
	public RenditionInfo clone() {
		try {
			// The class implements Cloneable, so super.clone copies every field and the catch is
			// not reached in practice.
			return (RenditionInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString() {
		// The three type flags are left out of this text.
		return "RenditionInfo{" + width + "x" + height + ", dpi=" + dpiX + "x" + dpiY + ", physical=" + physicalWidth + "x"
				+ physicalHeight + ", mode=" + imageColorMode + ", bpp=" + bitsPerPixel + ", compression=" + compression
				+ ", fileType=" + fileType + "}";
	}
}
