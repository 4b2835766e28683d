package com.miriria.tc.model.object;

import scanclient.model.WNode;

/**
 * The indexing screen as seen by indexing scripts.
 */
public interface IIndexingContext {
	/**
	 * @return the node being indexed
	 */
	WNode getIndexNode();

	/**
	 * Writes the values being edited into the node's fields.
	 */
	void updateCurrentFieldValues();
}
