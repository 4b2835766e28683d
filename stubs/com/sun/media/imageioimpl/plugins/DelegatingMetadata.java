// Part of the stand-ins for Sun's JAI Image I/O classes (com.sun.media.imageioimpl, no registry serves the com.sun
// build): image metadata that hands every call on to the metadata of the com.github.jaiimageio plugins.
package com.sun.media.imageioimpl.plugins;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormat;

import org.w3c.dom.Node;

/** Metadata handing on to the metadata read by a com.github.jaiimageio plugin. */
public abstract class DelegatingMetadata extends IIOMetadata {
	private final IIOMetadata delegate;

	protected DelegatingMetadata(IIOMetadata delegate) {
		super(delegate.isStandardMetadataFormatSupported(), delegate.getNativeMetadataFormatName(), null,
				delegate.getExtraMetadataFormatNames(), null);
		this.delegate = delegate;
	}

	public IIOMetadata getDelegate() {
		return delegate;
	}

	@Override
	public IIOMetadataFormat getMetadataFormat(String formatName) {
		return delegate.getMetadataFormat(formatName);
	}

	@Override
	public boolean isReadOnly() {
		return delegate.isReadOnly();
	}

	@Override
	public Node getAsTree(String formatName) {
		return delegate.getAsTree(formatName);
	}

	@Override
	public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
		delegate.mergeTree(formatName, root);
	}

	@Override
	public void reset() {
		delegate.reset();
	}
}
