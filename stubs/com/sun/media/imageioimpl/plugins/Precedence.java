// Part of the stand-ins for Sun's JAI Image I/O classes (com.sun.media.imageioimpl, no registry serves the com.sun
// build): puts the stand-in plug-ins ahead of the other plug-ins of their file suffix, so that ImageIO hands out the
// com.sun classes the code casts to.
package com.sun.media.imageioimpl.plugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ImageReaderWriterSpi;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.spi.ServiceRegistry;

import com.sun.media.imageioimpl.plugins.jpeg2000.J2KImageWriterSpi;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageReaderSpi;

/**
 * Keeps the stand-in TIFF reader first for "tif" and the stand-in JPEG 2000 writer first for "jp2". Their plug-ins
 * call settle when registered and on each look-up of the registry, since the com.github.jaiimageio plug-ins they
 * replace may be registered (again) after them.
 */
public final class Precedence {
	private Precedence() {
	}

	private static boolean busy;

	public static synchronized void settle(ServiceRegistry registry) {
		if (busy || registry == null) {
			return;
		}
		busy = true;
		try {
			order(registry);
		} finally {
			busy = false;
		}
	}

	private static void order(ServiceRegistry registry) {
		TIFFImageReaderSpi reader = registry.getServiceProviderByClass(TIFFImageReaderSpi.class);
		J2KImageWriterSpi writer = registry.getServiceProviderByClass(J2KImageWriterSpi.class);
		takeFirst(registry, ImageReaderSpi.class, reader,
				com.github.jaiimageio.impl.plugins.tiff.TIFFImageReaderSpi.class, "tif");
		takeFirst(registry, ImageWriterSpi.class, writer,
				com.github.jaiimageio.jpeg2000.impl.J2KImageWriterSpi.class, "jp2");
	}

	/**
	 * Orders self before every other plug-in of the category that handles the suffix, and deregisters the plug-in
	 * of class replaced (which self extends and so replaces).
	 *
	 * @return whether self is registered and the replaced plug-in was found and removed
	 */
	private static <T extends ImageReaderWriterSpi> boolean takeFirst(ServiceRegistry registry, Class<T> category, T self,
			Class<?> replaced, String suffix) {
		if (self == null) {
			return false;
		}
		boolean removed = false;
		List<T> providers = new ArrayList<>();
		registry.getServiceProviders(category, false).forEachRemaining(providers::add);
		for (T other : providers) {
			if (other == self || other.getFileSuffixes() == null || !Arrays.asList(other.getFileSuffixes()).contains(suffix)) {
				continue;
			}
			if (other.getClass() == replaced) {
				registry.deregisterServiceProvider(other, category);
				removed = true;
			} else {
				registry.setOrdering(category, self, other);
			}
		}
		return removed;
	}
}
