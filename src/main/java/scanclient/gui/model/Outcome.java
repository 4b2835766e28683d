/*
 * Immutable result of processing one image; publish ignores outcomes whose kept is true, which
 * finishImage sets when the image operations drop the image.
 */
package scanclient.gui.model;

import java.io.File;

import scanclient.model.Page;

/**
 * Result of the processing of one acquired image.
 */
public class Outcome {
	public final Page page;
	public final ScanImage image;
	public final File file;
	/** True when the image was dropped (rejected or scan stopped). */
	public final boolean kept;

	public Outcome(Page page, ScanImage image, File file, boolean kept) {
		this.page = page;
		this.image = image;
		this.file = file;
		this.kept = kept;
	}
}
