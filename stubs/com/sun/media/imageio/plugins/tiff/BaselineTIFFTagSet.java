// Stand-in for Sun's JAI Image I/O class com.sun.media.imageio.plugins.tiff.BaselineTIFFTagSet (no registry serves
// the com.sun build); the values are those of com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.
package com.sun.media.imageio.plugins.tiff;

/** Numbers of the baseline TIFF tags and of their values. */
public final class BaselineTIFFTagSet {
	public static final int TAG_IMAGE_LENGTH = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.TAG_IMAGE_LENGTH;
	public static final int TAG_BITS_PER_SAMPLE = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.TAG_BITS_PER_SAMPLE;
	public static final int TAG_COMPRESSION = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.TAG_COMPRESSION;
	public static final int COMPRESSION_OLD_JPEG = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.COMPRESSION_OLD_JPEG;
	public static final int COMPRESSION_JPEG = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.COMPRESSION_JPEG;
	public static final int TAG_PHOTOMETRIC_INTERPRETATION = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.TAG_PHOTOMETRIC_INTERPRETATION;
	public static final int TAG_FILL_ORDER = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.TAG_FILL_ORDER;
	public static final int FILL_ORDER_LEFT_TO_RIGHT = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.FILL_ORDER_LEFT_TO_RIGHT;
	public static final int TAG_STRIP_OFFSETS = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.TAG_STRIP_OFFSETS;
	public static final int TAG_ORIENTATION = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.TAG_ORIENTATION;
	public static final int ORIENTATION_ROW_0_TOP_COL_0_LHS = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.ORIENTATION_ROW_0_TOP_COLUMN_0_LEFT;
	public static final int TAG_ROWS_PER_STRIP = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.TAG_ROWS_PER_STRIP;
	public static final int TAG_STRIP_BYTE_COUNTS = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.TAG_STRIP_BYTE_COUNTS;
	public static final int TAG_PLANAR_CONFIGURATION = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.TAG_PLANAR_CONFIGURATION;
	public static final int PLANAR_CONFIGURATION_CHUNKY = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.PLANAR_CONFIGURATION_CHUNKY;
	public static final int TAG_EXTRA_SAMPLES = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.TAG_EXTRA_SAMPLES;
	public static final int TAG_JPEG_INTERCHANGE_FORMAT = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.TAG_JPEG_INTERCHANGE_FORMAT;
	public static final int TAG_JPEG_INTERCHANGE_FORMAT_LENGTH = com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet.TAG_JPEG_INTERCHANGE_FORMAT_LENGTH;

	/**
	 * This stub holds only these constants and cannot be created, unlike the JAI class, which
	 * extends TIFFTagSet and hands out its single instance through getInstance().
	 */
	private BaselineTIFFTagSet() {
	}
}
