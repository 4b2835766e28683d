/*
 * Record of one node's work in a session; it starts with only the node id, the counters at zero,
 * and imported files appended to a list in arrival order.
 */
package scanserver.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Statistics of the work done on one node of a batch during a session: children added, deleted
 * and replaced, fields changed, keystrokes and the files imported into it.
 */
public class StatsNodeSession implements Serializable {
	private static final long serialVersionUID = 1L;

	protected int nodeIndex;
	protected String nodeId;
	protected String parentNodeId;
	protected String indexClassId;
	protected String formTypeId;
	protected String parentIndexClassId;
	protected int childrenAdded;
	protected int childrenDeleted;
	protected int childrenReplaced;
	protected boolean nodeDeleted;
	protected int pageCount;
	protected int userModifiedFieldCount;
	protected int keyStrokes;
	protected List<StatsImportedItem> importedItems = new ArrayList<StatsImportedItem>();

	public StatsNodeSession(String nodeId) {
		this.nodeId = nodeId;
	}

	public void addImportedItem(StatsImportedItem item) {
		importedItems.add(item);
	}

	/**
	 * Returns the live list, so changes made through it change this record.
	 */
	public List<StatsImportedItem> getImportedItems() {
		return importedItems;
	}
}
