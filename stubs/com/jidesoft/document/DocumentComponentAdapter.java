// Stand-in for the commercial JIDE Components class com.jidesoft.document.DocumentComponentAdapter (no registry serves it).
package com.jidesoft.document;

/** A DocumentComponentListener that does nothing, to override in part. */
public class DocumentComponentAdapter implements DocumentComponentListener {
	@Override
	public void documentComponentOpened(DocumentComponentEvent e) {
	}

	@Override
	public void documentComponentClosing(DocumentComponentEvent e) {
	}

	@Override
	public void documentComponentClosed(DocumentComponentEvent e) {
	}

	@Override
	public void documentComponentActivated(DocumentComponentEvent e) {
	}

	@Override
	public void documentComponentDeactivated(DocumentComponentEvent e) {
	}

	@Override
	public void documentComponentFloated(DocumentComponentEvent e) {
	}

	@Override
	public void documentComponentDocked(DocumentComponentEvent e) {
	}
}
