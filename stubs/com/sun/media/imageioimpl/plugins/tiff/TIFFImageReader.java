// Stand-in for Sun's JAI Image I/O class com.sun.media.imageioimpl.plugins.tiff.TIFFImageReader (no registry serves
// the com.sun build); the reading is com.github.jaiimageio's TIFF reader.
package com.sun.media.imageioimpl.plugins.tiff;

import javax.imageio.IIOException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;

/** Reads TIFF images; its image metadata is a TIFFImageMetadata. */
public class TIFFImageReader extends com.github.jaiimageio.impl.plugins.tiff.TIFFImageReader {

	public TIFFImageReader(ImageReaderSpi originatingProvider) {
		super(originatingProvider);
	}

	@Override
	public IIOMetadata getImageMetadata(int imageIndex) throws IIOException {
		IIOMetadata m = super.getImageMetadata(imageIndex);
		return m == null ? null : new TIFFImageMetadata(m);
	}
}
