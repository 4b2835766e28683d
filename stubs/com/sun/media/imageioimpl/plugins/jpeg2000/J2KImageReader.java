// Stand-in for Sun's JAI Image I/O class com.sun.media.imageioimpl.plugins.jpeg2000.J2KImageReader (no registry
// serves the com.sun build); the reading is com.github.jaiimageio's JPEG 2000 reader.
package com.sun.media.imageioimpl.plugins.jpeg2000;

import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;

/** Reads JPEG 2000 images; its image metadata is a J2KMetadata. */
public class J2KImageReader extends com.github.jaiimageio.jpeg2000.impl.J2KImageReader {

	public J2KImageReader(ImageReaderSpi originatingProvider) {
		super(originatingProvider);
	}

	@Override
	public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
		IIOMetadata m = super.getImageMetadata(imageIndex);
		return m == null ? null : new J2KMetadata(m);
	}
}
