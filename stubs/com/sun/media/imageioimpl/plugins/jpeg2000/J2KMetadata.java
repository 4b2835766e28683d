// Stand-in for Sun's JAI Image I/O class com.sun.media.imageioimpl.plugins.jpeg2000.J2KMetadata (no registry serves
// the com.sun build); hands on to the metadata of com.github.jaiimageio's JPEG 2000 reader.
package com.sun.media.imageioimpl.plugins.jpeg2000;

import javax.imageio.metadata.IIOMetadata;

import com.sun.media.imageioimpl.plugins.DelegatingMetadata;

/** The metadata of a JPEG 2000 image. */
public class J2KMetadata extends DelegatingMetadata {

	public J2KMetadata(IIOMetadata delegate) {
		super(delegate);
	}
}
