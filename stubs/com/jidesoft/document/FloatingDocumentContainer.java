// Stand-in for the commercial JIDE Components class com.jidesoft.document.FloatingDocumentContainer (no registry serves it).
package com.jidesoft.document;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/** The window a floated document of a DocumentPane is shown in. */
public class FloatingDocumentContainer extends JDialog {
	private final DocumentComponent document;

	FloatingDocumentContainer(Window owner, DocumentComponent document) {
		super(owner, document.getTitle(), ModalityType.MODELESS);
		this.document = document;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(document.getComponent(), BorderLayout.CENTER);
	}

	public DocumentComponent getDocument() {
		return document;
	}
}
