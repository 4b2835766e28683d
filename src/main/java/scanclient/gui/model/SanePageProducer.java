/*
 * Scans through a SANE daemon. acquire opens a session to the configured host and port and opens
 * the device named by the scan profile. It maps the profile's mode, side and resolution onto
 * device options, then acquires images one by one. Each image becomes a page and is published to
 * the listeners at once. Session and device are closed on every exit.
 */
package scanclient.gui.model;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetAddress;

import au.com.southsky.jfreesane.OptionValueType;
import au.com.southsky.jfreesane.SaneDevice;
import au.com.southsky.jfreesane.SaneException;
import au.com.southsky.jfreesane.SaneOption;
import au.com.southsky.jfreesane.SaneSession;
import au.com.southsky.jfreesane.SaneStatus;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.PageSideMode;

import daltetec.licensing.License;
import daltetec.scanning.ScanError;
import scanclient.comm.ConfigConst;
import scanclient.model.Batch;
import scanclient.model.Page;

/**
 * Scans pages with the SANE device of the scan profile (its scanner name)
 * through the SANE daemon named by the client settings; a document feeder is
 * read until it is empty.
 */
public class SanePageProducer extends ScanBase {

	/** Setting: host of the SANE daemon (default localhost). */
	public static final String PROP_SANE_HOST = "sane_host";
	/** Setting: port of the SANE daemon (default the SANE port). */
	public static final String PROP_SANE_PORT = "sane_port";

	public SanePageProducer(Batch batch, License license) {
		super(batch, license, false);
	}

	@Override
	public ScanError acquire(int count) throws Exception {
		resetState();
		InetAddress host = InetAddress.getByName(ConfigConst.getProperty(PROP_SANE_HOST, "localhost"));
		// The host defaults to localhost; without a port setting the library's default port is
		// used, and a port that is not a number throws NumberFormatException.
		String port = getSetting(PROP_SANE_PORT);
		try (SaneSession session = port == null ? SaneSession.withRemoteSane(host)
				: SaneSession.withRemoteSane(host, Integer.parseInt(port))) {
			SaneDevice device = session.getDevice(scanProfile.getScanner());
			device.open();
			try {
				ImageColorMode mode = scanProfile.getImageMode();
				// Any mode other than binary or gray, null included, asks for colour.
				setOption(device, "mode", mode == ImageColorMode.BINARY ? "Lineart" : mode == ImageColorMode.GRAY ? "Gray" : "Color");
				if (scanProfile.getPageMode() == PageSideMode.DUPLEX) {
					setOption(device, "source", "Duplex");
				}
				if (scanProfile.getResolution() > 0) {
					setOption(device, "resolution", Integer.valueOf(scanProfile.getResolution()));
				}
				SaneOption source = device.getOption("source");
				String src = source != null && source.isActive() ? source.getStringValue().toLowerCase() : "";
				// The source is read back after the options are set, so a duplex request that took
				// effect also counts as a feeder; without a feeder only one page is scanned.
				boolean feeder = src.contains("adf") || src.contains("feeder") || src.contains("duplex");
				for (int pages = 0; (count <= 0 || pages < count) && getError() == ScanError.NONE; pages++) {
					BufferedImage img;
					try {
						img = device.acquireImage();
					} catch (SaneException e) {
						// An empty feeder ends the run only after at least one page; with no paper
						// at the start, the exception reaches the caller.
						if (e.getStatus() == SaneStatus.STATUS_NO_DOCS && pages > 0) {
							break; // feeder is empty
						}
						throw e;
					}
					// The resolution is read from the device after each scan, so the page gets the
					// value the device used rather than the one asked for.
					double dpi = getDpi(device);
					Page page = createPage(img, dpi, dpi);
					if (page != null) {
						publish(new Outcome(page, null, null, false));
					}
					if (!feeder) {
						break;
					}
				}
			} finally {
				device.close();
			}
		}
		return getError();
	}

	/** Sets an active option the device lets be set; a text value picks the first allowed value containing it. */
	private static void setOption(SaneDevice device, String name, Object value) throws IOException, SaneException {
		SaneOption opt = device.getOption(name);
		if (opt == null || !opt.isActive() || !opt.isWriteable()) {
			logger.debug("SANE option not settable: " + name);
		} else if (value instanceof String) {
			// Matching is by case-insensitive substring and the first hit wins, e.g. Color picks
			// 24bit Color when that is the first allowed value containing it.
			for (String allowed : opt.getStringConstraints()) {
				if (allowed.toLowerCase().contains(((String) value).toLowerCase())) {
					opt.setStringValue(allowed);
					return;
				}
			}
			logger.debug("SANE option " + name + " has no value " + value);
		} else if (opt.getType() == OptionValueType.FIXED) {
			// Numeric values must be Integers; fixed-point options get them as doubles.
			opt.setFixedValue(((Integer) value).doubleValue());
		} else {
			opt.setIntegerValue(((Integer) value).intValue());
		}
	}

	private double getDpi(SaneDevice device) throws IOException, SaneException {
		SaneOption opt = device.getOption("resolution");
		if (opt == null || !opt.isActive()) {
			// Without an active resolution option, the profile's resolution is used, or 72 when
			// the profile has none.
			return scanProfile.getResolution() > 0 ? scanProfile.getResolution() : 72;
		}
		return opt.getType() == OptionValueType.FIXED ? opt.getFixedValue() : opt.getIntegerValue();
	}

	@Override
	public ImageColorMode getEffectiveImageMode() {
		return scanProfile.getImageMode();
	}

	@Override
	public PageSideMode getEffectPageSideMode() {
		return scanProfile.getPageMode();
	}

	@Override
	public int getEffectiveResolution() {
		return scanProfile.getResolution();
	}
}
