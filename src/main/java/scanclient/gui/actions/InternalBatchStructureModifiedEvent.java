/*
 * Immutable pair of change kind and affected data, handed to the structure listeners. The type of
 * the data depends on the kind, so listeners check it before casting; moves and duplications pass
 * a list of nodes. toString joins kind and data with a colon.
 */
package scanclient.gui.actions;

/**
 * Tells that a context action changed the structure of a batch: the kind of change and the
 * node(s) it concerns (a node, a list of nodes or a list of lists of nodes, or null).
 */
public class InternalBatchStructureModifiedEvent {
	private final InternalBatchStructureChangeType changeType;
	private final Object data;

	public InternalBatchStructureModifiedEvent(InternalBatchStructureChangeType changeType, Object data) {
		this.changeType = changeType;
		this.data = data;
	}

	public InternalBatchStructureChangeType getChangeType() {
		return changeType;
	}

	public Object getData() {
		return data;
	}

	@Override
	public String toString() {
		return changeType + ":" + data;
	}
}
