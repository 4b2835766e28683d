// Stand-in for Sun's JAI Image I/O class com.sun.media.imageio.plugins.tiff.TIFFField (no registry serves the
// com.sun build); hands on to com.github.jaiimageio.plugins.tiff.TIFFField.
package com.sun.media.imageio.plugins.tiff;

import com.github.jaiimageio.plugins.tiff.TIFFTag;

/** A field (tag and values) of a TIFF directory. */
public class TIFFField {
	private final com.github.jaiimageio.plugins.tiff.TIFFField field;

	TIFFField(com.github.jaiimageio.plugins.tiff.TIFFField field) {
		this.field = field;
	}

	/**
	 * Gives com.github.jaiimageio's TIFFTag, where JAI Image I/O gives a com.sun TIFFTag.
	 */
	public TIFFTag getTag() {
		return field.getTag();
	}

	public int getTagNumber() {
		return field.getTagNumber();
	}

	public int getAsInt(int index) {
		return field.getAsInt(index);
	}

	public long[] getAsLongs() {
		return field.getAsLongs();
	}

	public String getValueAsString(int index) {
		return field.getValueAsString(index);
	}
}
