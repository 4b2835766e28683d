/*
 * Receives the node whose indexing has just finished.
 */
package scanclient.model.index.event;

import scanclient.model.WNode;

/**
 * Told when the indexing of a node is completed (all its fields entered).
 */
public interface IdxCompletedListener {
	void indexingCompleted(WNode node);
}
