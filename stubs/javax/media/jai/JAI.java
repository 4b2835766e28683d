// Stand-in for javax.media.jai.JAI of Java Advanced Imaging (no registry serves it); its "encode" operation
// is done with javax.imageio.
package javax.media.jai;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/** Runs an imaging operation by name. */
public final class JAI {

	private JAI() {
	}

	/**
	 * Runs an operation on an image. Supported: "encode", writing the image to the OutputStream param1 in the
	 * format named by param2 (e.g. "PNG").
	 *
	 * @return the image
	 */
	public static RenderedImage create(String opName, RenderedImage source, Object param1, Object param2) {
		if (!"encode".equalsIgnoreCase(opName)) {
			throw new IllegalArgumentException("Unsupported operation: " + opName);
		}
		try {
			if (!ImageIO.write(source, String.valueOf(param2), (OutputStream) param1)) {
				throw new IllegalArgumentException("No encoder for format " + param2);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Returns the source itself, where JAI.create returns a RenderedOp for the operation.
		return source;
	}
}
