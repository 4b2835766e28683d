/*
 * Defines what the import code asks of a page source: opening and closing it, rendering page
 * images, whether it is a plain file, and its resolution and TIFF metadata, with defaults for the
 * last two.
 */
package scanclient.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;

/**
 * Base of the readers that import the pages of a file (images, PDF, eDocs).
 */
public abstract class Reader {

	/** DPI assumed when a file tells none. */
	public static final double DEFAULT_DPIX = 200;
	public static final double DEFAULT_DPIY = 200;

	/**
	 * @param page 0-based page
	 * @param saveFile file the page may be saved to, or null
	 * @param option reader specific option (e.g. apply the import options / prefer no scaling)
	 */
	public abstract BufferedImage getImage(int page, File saveFile, boolean option) throws IOException;

	/** Whether the source is imported as a plain file (eDoc) rather than as images. */
	public abstract boolean isFile();

	public abstract boolean isSingleImage();

	public abstract boolean isCombo();

	public abstract void open() throws IOException;

	public abstract void close();

	public abstract boolean applyImageImportOptions();

	/** The file the last page was saved to, or null. */
	public abstract File getSaveFile();

	/**
	 * Readers that learn a resolution from the file override this; the base answers DEFAULT_DPIX,
	 * 200.
	 */
	public double getDpiX() {
		return DEFAULT_DPIX;
	}

	public double getDpiY() {
		return DEFAULT_DPIY;
	}

	/** TIFF metadata of the last page read, or null. */
	public IIOMetadata getTifMetadata() {
		// Stays null unless a subclass overrides it.
		return null;
	}
}
