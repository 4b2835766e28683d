// Stand-in for the commercial JIDE Components interface com.jidesoft.document.DocumentComponentListener (no registry serves it).
package com.jidesoft.document;

import java.util.EventListener;

/** Told when documents of a DocumentPane open, close, activate, float or dock. */
public interface DocumentComponentListener extends EventListener {
	void documentComponentOpened(DocumentComponentEvent e);

	void documentComponentClosing(DocumentComponentEvent e);

	void documentComponentClosed(DocumentComponentEvent e);

	void documentComponentActivated(DocumentComponentEvent e);

	void documentComponentDeactivated(DocumentComponentEvent e);

	void documentComponentFloated(DocumentComponentEvent e);

	void documentComponentDocked(DocumentComponentEvent e);
}
