package scanclient.gui.actions;

import java.util.List;

import scanclient.model.Batch;
import scanclient.model.WNode;

/**
 * Tells a context action on which nodes it works.
 */
public interface ContextProvider {
	/** The selected nodes, never null. */
	List<WNode> getSelection();

	/** The node the action was invoked on (e.g. the node under the mouse), or null. */
	WNode getActionNode();

	/** The batch when the context is a batch itself rather than nodes inside it, else null. */
	Batch getSingleBatch();
}
