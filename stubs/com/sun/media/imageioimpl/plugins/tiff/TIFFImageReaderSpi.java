// Stand-in for Sun's JAI Image I/O class com.sun.media.imageioimpl.plugins.tiff.TIFFImageReaderSpi (no registry
// serves the com.sun build). Registered through META-INF/services, it comes first for "tif" and replaces
// com.github.jaiimageio's TIFF reader plug-in, which it extends.
package com.sun.media.imageioimpl.plugins.tiff;

import javax.imageio.ImageReader;
import javax.imageio.spi.ServiceRegistry;

import com.sun.media.imageioimpl.plugins.Precedence;

/** The plug-in creating TIFFImageReader. */
public class TIFFImageReaderSpi extends com.github.jaiimageio.impl.plugins.tiff.TIFFImageReaderSpi {
	private ServiceRegistry registry;

	public TIFFImageReaderSpi() {
		pluginClassName = TIFFImageReader.class.getName();
	}

	@Override
	public ImageReader createReaderInstance(Object extension) {
		return new TIFFImageReader(this);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public void onRegistration(ServiceRegistry registry, Class category) {
		super.onRegistration(registry, category);
		this.registry = registry;
		takeFirst();
	}

	@Override
	@SuppressWarnings("rawtypes")
	public void onDeregistration(ServiceRegistry registry, Class category) {
		this.registry = null;
	}

	@Override
	public String[] getFileSuffixes() {
		// Unlike the JAI Image I/O plug-in, these queries and canDecodeInput first reorder the
		// registry through Precedence.settle.
		takeFirst();
		return super.getFileSuffixes();
	}

	@Override
	public String[] getFormatNames() {
		takeFirst();
		return super.getFormatNames();
	}

	@Override
	public boolean canDecodeInput(Object source) throws java.io.IOException {
		takeFirst();
		return super.canDecodeInput(source);
	}

	private void takeFirst() {
		Precedence.settle(registry);
	}
}
