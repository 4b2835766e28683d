// Stand-in for Sun's JAI Image I/O class com.sun.media.imageioimpl.plugins.tiff.TIFFImageMetadata (no registry
// serves the com.sun build); hands on to the metadata of com.github.jaiimageio's TIFF reader.
package com.sun.media.imageioimpl.plugins.tiff;

import javax.imageio.metadata.IIOMetadata;

import com.sun.media.imageioimpl.plugins.DelegatingMetadata;

/** The metadata of one image of a TIFF file. */
public class TIFFImageMetadata extends DelegatingMetadata {

	public TIFFImageMetadata(IIOMetadata delegate) {
		super(delegate);
	}
}
