/*
 * Identified by name and UUID, and linked back to its document class.
 */
package com.miriria.tc.model.object;

/**
 * A form type of a document class; assigning it to a document gives the document its class.
 */
public interface IFormType {
	String getName();

	String getUuid();

	IDocumentClass getDocumentClass();
}
