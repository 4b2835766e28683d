/*
 * Page producer for TWAIN scanning through EZTwain whose acquire always fails, so it never yields
 * pages. Its queries for effective colour mode, page side mode and resolution report no value. The
 * settings map given to the constructor is not passed on; only the batch, the license and the
 * anti-aliasing flag reach ScanBase.
 */
package scanclient.gui.model;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.PageSideMode;

import java.util.Map;

import scanclient.AppConfig;
import daltetec.scanning.ScanError;
import scanclient.model.Batch;

/**
 * Scans from a TWAIN scanner through the native EZTwain library, which only
 * exists on Windows; elsewhere acquiring fails with a scanner error.
 */
public class ScannerPageProducer_EZTwain extends ScanBase {

	/** @param settings the page producer settings of the client */
	public ScannerPageProducer_EZTwain(Batch batch, Map<?, ?> settings, boolean antiAliased) {
		super(batch, AppConfig.getLicense(), antiAliased);
	}

	@Override
	public ScanError acquire(int count) throws Exception {
		// Throws for every count, including zero, and carries the current scan profile so callers
		// can tell which scanner failed.
		throw new ScannerException(getScanProfile(), "TWAIN (EZTwain) is not available on this system");
	}

	@Override
	public boolean hasOwnModalGUI() {
		return true;
	}

	@Override
	public ImageColorMode getEffectiveImageMode() {
		return null;
	}

	@Override
	public PageSideMode getEffectPageSideMode() {
		return null;
	}

	@Override
	public int getEffectiveResolution() {
		// Returns -1 rather than a resolution, just as the mode queries above return null.
		return -1;
	}
}
