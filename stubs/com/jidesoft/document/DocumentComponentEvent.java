// Stand-in for the commercial JIDE Components class com.jidesoft.document.DocumentComponentEvent (no registry serves it).
package com.jidesoft.document;

import java.awt.AWTEvent;

/** Something happened to a document of a DocumentPane. */
public class DocumentComponentEvent extends AWTEvent {
	public static final int DOCUMENT_COMPONENT_EVENT_FIRST = AWTEvent.RESERVED_ID_MAX + 5500;
	public static final int DOCUMENT_COMPONENT_OPENED = DOCUMENT_COMPONENT_EVENT_FIRST;
	public static final int DOCUMENT_COMPONENT_CLOSING = DOCUMENT_COMPONENT_EVENT_FIRST + 1;
	public static final int DOCUMENT_COMPONENT_CLOSED = DOCUMENT_COMPONENT_EVENT_FIRST + 2;
	public static final int DOCUMENT_COMPONENT_ACTIVATED = DOCUMENT_COMPONENT_EVENT_FIRST + 3;
	public static final int DOCUMENT_COMPONENT_DEACTIVATED = DOCUMENT_COMPONENT_EVENT_FIRST + 4;
	public static final int DOCUMENT_COMPONENT_FLOATED = DOCUMENT_COMPONENT_EVENT_FIRST + 5;
	public static final int DOCUMENT_COMPONENT_DOCKED = DOCUMENT_COMPONENT_EVENT_FIRST + 6;

	private final DocumentComponent documentComponent;

	public DocumentComponentEvent(DocumentComponent documentComponent, int id) {
		super(documentComponent, id);
		this.documentComponent = documentComponent;
	}

	public DocumentComponent getDocumentComponent() {
		return documentComponent;
	}
}
