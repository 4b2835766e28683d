// Stand-in for Sun's JAI Image I/O class com.sun.media.imageio.plugins.jpeg2000.J2KImageWriteParam (no registry
// serves the com.sun build); the parameters are those of com.github.jaiimageio's J2KImageWriteParam.
package com.sun.media.imageio.plugins.jpeg2000;

import java.util.Locale;

/** Parameters of writing a JPEG 2000 image. */
public class J2KImageWriteParam extends com.github.jaiimageio.jpeg2000.J2KImageWriteParam {

	public J2KImageWriteParam() {
	}

	public J2KImageWriteParam(Locale locale) {
		super(locale);
	}
}
