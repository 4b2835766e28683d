// Stand-in for Sun's JAI Image I/O class com.sun.media.imageio.plugins.tiff.TIFFDirectory (no registry serves the
// com.sun build); hands on to com.github.jaiimageio.plugins.tiff.TIFFDirectory.
package com.sun.media.imageio.plugins.tiff;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import com.sun.media.imageioimpl.plugins.tiff.TIFFImageMetadata;

/** The fields of one TIFF image directory (IFD). */
public class TIFFDirectory {
	private final com.github.jaiimageio.plugins.tiff.TIFFDirectory directory;

	private TIFFDirectory(com.github.jaiimageio.plugins.tiff.TIFFDirectory directory) {
		this.directory = directory;
	}

	/** @return the directory of the image whose metadata is given */
	public static TIFFDirectory createFromMetadata(IIOMetadata metadata) throws IIOInvalidTreeException {
		IIOMetadata m = metadata instanceof TIFFImageMetadata ? ((TIFFImageMetadata) metadata).getDelegate() : metadata;
		return new TIFFDirectory(com.github.jaiimageio.plugins.tiff.TIFFDirectory.createFromMetadata(m));
	}

	/** @return the field of the tag, or null when the directory lacks it */
	public TIFFField getTIFFField(int tagNumber) {
		com.github.jaiimageio.plugins.tiff.TIFFField f = directory.getTIFFField(tagNumber);
		// A new wrapper is made on each call, so two calls give different objects, unlike JAI
		// Image I/O, which returns the TIFFField it stores.
		return f == null ? null : new TIFFField(f);
	}

	public TIFFField[] getTIFFFields() {
		com.github.jaiimageio.plugins.tiff.TIFFField[] fs = directory.getTIFFFields();
		TIFFField[] out = new TIFFField[fs.length];
		for (int i = 0; i < fs.length; i++) {
			out[i] = new TIFFField(fs[i]);
		}
		return out;
	}
}
