// Stand-in for Sun's JAI Image I/O class com.sun.media.imageioimpl.plugins.jpeg2000.J2KImageWriterSpi (no registry
// serves the com.sun build). Registered through META-INF/services, it replaces com.github.jaiimageio's JPEG 2000
// writer plug-in, which it extends.
package com.sun.media.imageioimpl.plugins.jpeg2000;

import javax.imageio.IIOException;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ServiceRegistry;

import com.sun.media.imageioimpl.plugins.Precedence;

/** The plug-in creating J2KImageWriter. */
public class J2KImageWriterSpi extends com.github.jaiimageio.jpeg2000.impl.J2KImageWriterSpi {
	private ServiceRegistry registry;

	public J2KImageWriterSpi() {
		pluginClassName = J2KImageWriter.class.getName();
	}

	@Override
	public ImageWriter createWriterInstance(Object extension) throws IIOException {
		return new J2KImageWriter(this);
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
		// Unlike the JAI Image I/O plug-in, asking for suffixes or format names first reorders the
		// registry through Precedence.settle.
		takeFirst();
		return super.getFileSuffixes();
	}

	@Override
	public String[] getFormatNames() {
		takeFirst();
		return super.getFormatNames();
	}

	private void takeFirst() {
		Precedence.settle(registry);
	}
}
