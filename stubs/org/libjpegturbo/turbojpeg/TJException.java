// Stand-in for org.libjpegturbo.turbojpeg.TJException of the libjpeg-turbo Java binding (no registry serves it).
package org.libjpegturbo.turbojpeg;

import java.io.IOException;

/** A JPEG could not be decoded. */
public class TJException extends IOException {

	public TJException(String message) {
		super(message);
	}

	public TJException(String message, Throwable cause) {
		super(message, cause);
	}
}
