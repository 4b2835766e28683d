// Stand-in for org.libjpegturbo.turbojpeg.TJDecompressor of the libjpeg-turbo Java binding (no registry serves it);
// it decodes with javax.imageio.
package org.libjpegturbo.turbojpeg;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Decodes a JPEG image into a BufferedImage of the wanted (scaled) size. */
public class TJDecompressor {
	private final BufferedImage decoded;

	public TJDecompressor(byte[] jpegImage) throws TJException {
		try {
			// Decodes any format ImageIO reads, not only JPEG as libjpeg-turbo does.
			decoded = ImageIO.read(new ByteArrayInputStream(jpegImage));
		} catch (IOException e) {
			throw new TJException("Cannot decode JPEG: " + e.getMessage(), e);
		}
		if (decoded == null) {
			throw new TJException("Not a JPEG image");
		}
	}

	public int getWidth() throws TJException {
		return decoded.getWidth();
	}

	public int getHeight() throws TJException {
		return decoded.getHeight();
	}

	/** Decodes into dstImage, scaling the JPEG to its size. */
	public void decompress(BufferedImage dstImage, int flags) throws TJException {
		// The flags are ignored, unlike in libjpeg-turbo.
		Graphics2D g = dstImage.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(decoded, 0, 0, dstImage.getWidth(), dstImage.getHeight(), null);
		} finally {
			g.dispose();
		}
	}
}
