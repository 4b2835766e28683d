// Stand-in for Sun's JAI Image I/O class com.sun.media.imageioimpl.plugins.jpeg2000.J2KImageReaderSpi (no registry
// serves the com.sun build); extends com.github.jaiimageio's JPEG 2000 reader plug-in.
package com.sun.media.imageioimpl.plugins.jpeg2000;

import javax.imageio.ImageReader;

/** The plug-in creating J2KImageReader. */
public class J2KImageReaderSpi extends com.github.jaiimageio.jpeg2000.impl.J2KImageReaderSpi {

	public J2KImageReaderSpi() {
		pluginClassName = J2KImageReader.class.getName();
	}

	@Override
	public ImageReader createReaderInstance(Object extension) {
		return new J2KImageReader(this);
	}
}
