// Stand-in for Sun's JAI Image I/O class com.sun.media.imageioimpl.plugins.jpeg2000.J2KImageWriter (no registry
// serves the com.sun build); the writing is com.github.jaiimageio's JPEG 2000 writer.
package com.sun.media.imageioimpl.plugins.jpeg2000;

import javax.imageio.ImageWriteParam;
import javax.imageio.spi.ImageWriterSpi;

import com.sun.media.imageio.plugins.jpeg2000.J2KImageWriteParam;

/** Writes JPEG 2000 images; its default parameters are a J2KImageWriteParam. */
public class J2KImageWriter extends com.github.jaiimageio.jpeg2000.impl.J2KImageWriter {

	public J2KImageWriter(ImageWriterSpi originatingProvider) {
		super(originatingProvider);
	}

	@Override
	public ImageWriteParam getDefaultWriteParam() {
		return new J2KImageWriteParam(getLocale());
	}
}
