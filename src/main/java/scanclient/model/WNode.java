/*
 * Models every level of the scanned-batch tree on top of the list-backed tree node. Navigation
 * walks parents upward or preorder listings downward to find the enclosing batch, the nodes of a
 * class, or neighbours across parents. Setters of kept state (properties, step name, rejection,
 * review comments, meta data, index class) pass the new value to the enclosing batch through
 * persistProperty. A node outside any batch therefore keeps such changes only in memory. Change
 * events go to listeners on the node and also to the hierarchy listeners of its batch. Index
 * values live in the property map and are read and written through a DefaultNodeStorage, shared
 * unless one is set.
 */
package scanclient.model;

import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

import com.miriria.tc.model.object.NodeReviewStatus;

import scanclient.model.index.DefaultNodeStorage;
import scanclient.model.index.DefaultNodeStorage.FieldAttr;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.Field;
import scanclient.model.index.IndexClass;

import scanserver.model.StatsImportedItem;

/**
 * A node of the batch tree: job, batch, folder, document or page. Holds the node's string
 * properties (index values are kept there under "idx." keys), its review conversation, rejection
 * state and meta data, and persists changes through the batch it belongs to.
 */
public class WNode extends WNodeBase {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(WNode.class.getSimpleName());

	/** Prefix of the property keys holding index field values (see {@link DefaultNodeStorage}). */
	public static final String IDX_PREFIX = DefaultNodeStorage.IDX_PREFIX;
	/**
	 * Shared by every node without storage of its own. nodeStorage is transient, so a deserialised
	 * node also falls back to this one.
	 */
	private static final DefaultNodeStorage DEFAULT_STORAGE = new DefaultNodeStorage();
	/** Prefix of the property keys holding page classification results. */
	public static final String CLSF_PREFIX = "clsf.";

	/**
	 * Names the nodes of each level (e.g. "Page", "Document") for display.
	 */
	public interface ILevelNameCB {
		String getNodeName(Class clazz);
	}

	/**
	 * Page classification results kept in the node properties.
	 */
	public enum ClsfProp {
		CLSID
	}

	/**
	 * The string properties of a node; a name/value map.
	 */
	public static class NodeProperties extends HashMap<String, String> {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Static, so one callback serves all nodes; while it is null, unnamed nodes report a null
	 * name.
	 */
	private static ILevelNameCB levelNameCB = null;

	protected String name;
	/**
	 * Always a NodeProperties instance, whether made here, in getProperties or in clone.
	 */
	protected Map<String, String> properties = new NodeProperties();
	protected String clientStepName;
	protected IndexClass indexClass;
	protected boolean rejected;
	protected String rejectReason;
	protected List<NodeReviewComment> reviewConversation;
	protected List<NodeMetaData> dataList;
	protected int pageFileNameSeq;
	protected long savedVersion;
	private transient DefaultNodeStorage nodeStorage;

	/**
	 * Transient and created only when the first listener registers, so a new or deserialised node
	 * has no listeners.
	 */
	private transient PropertyChangeSupport pcs;

	public WNode() {
	}

	public WNode(Object userObject) {
		super(userObject);
	}

	public static void setLevelNameCB(ILevelNameCB cb) {
		levelNameCB = cb;
	}

	public static ILevelNameCB getLevelNameCB() {
		return levelNameCB;
	}

	/**
	 * A copy of the node with its own properties, comments and meta data, no parent and no
	 * children, and a new uuid.
	 */
	@Override
	public WNode clone() {
		// The superclass copy already drops the parent link and the child list.
		WNode copy = (WNode) super.clone();
		// Cleared so the copy does not share listeners with the original.
		copy.pcs = null;
		copy.properties = new NodeProperties();
		copy.properties.putAll(getProperties());
		// The comment list is new but holds the same comment objects, while meta data entries are
		// cloned one by one.
		copy.reviewConversation = reviewConversation == null ? null : new ArrayList<NodeReviewComment>(reviewConversation);
		if (dataList != null) {
			copy.dataList = new ArrayList<NodeMetaData>();
			for (NodeMetaData md : dataList) {
				copy.dataList.add(md.clone());
			}
		}
		return copy;
	}

	/**
	 * Deep copy of the node and all its children; the child copies point at the copied parent.
	 */
	public WNode duplicate(boolean keepIndexData) {
		WNode copy = clone();
		if (!keepIndexData) {
			// Only the copy is cleared; each child copy clears its own data in its recursive call.
			copy.clearIndexData();
		}
		for (Object child : getChildren()) {
			// Each child copy is attached under the copy, so the original subtree keeps all its
			// nodes.
			copy.add(((WNode) child).duplicate(keepIndexData));
		}
		return copy;
	}

	// ---------------------------------------------------------------- tree

	@Override
	@SuppressWarnings("unchecked")
	public List<WNode> getChildren() {
		return super.getChildren();
	}

	public Job getJob() {
		TreeNode n = this;
		// The walk starts at this node, so a Job returns itself; the result is null when no node
		// on the path is a Job.
		while (n != null && !(n instanceof Job)) {
			n = n.getParent();
		}
		return (Job) n;
	}

	public Batch getBatch() {
		TreeNode n = this;
		while (n != null && !(n instanceof Batch)) {
			n = n.getParent();
		}
		return (Batch) n;
	}

	/**
	 * The nearest node of the given class, this node included; null if there is none.
	 */
	public <T> T getParentOfClass(Class<T> cls) {
		TreeNode n = this;
		while (n != null && !cls.isInstance(n)) {
			n = n.getParent();
		}
		return cls.cast(n);
	}

	/**
	 * The first node of the given class below this node (depth first), null if there is none.
	 */
	public <T> T getFirstChildOfClass(Class<T> cls) {
		// Each child is tested before its subtree is searched, giving preorder; this node itself
		// is never returned.
		for (Object child : getChildren()) {
			if (cls.isInstance(child)) {
				return cls.cast(child);
			}
			T found = ((WNode) child).getFirstChildOfClass(cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * All nodes of the given class in and below this node, in tree order.
	 */
	public <T> List<T> getNodesOfClass(Class<T> cls) {
		List<T> result = new ArrayList<T>();
		// The preorder list starts with this node, so a node of the requested class is first in
		// its own result.
		for (Enumeration e = preorderEnumeration(); e.hasMoreElements();) {
			Object o = e.nextElement();
			if (cls.isInstance(o)) {
				result.add(cls.cast(o));
			}
		}
		return result;
	}

	/**
	 * The nodes of the list that are of the given class.
	 */
	public static <T> List<T> getNodesListOfClass(List<? extends WNode> nodes, Class<T> cls) {
		return getNodesOfClass(nodes, cls);
	}

	public static <T> List<T> getNodesOfClass(List<? extends WNode> nodes, Class<T> cls) {
		List<T> result = new ArrayList<T>();
		for (WNode n : nodes) {
			if (cls.isInstance(n)) {
				result.add(cls.cast(n));
			}
		}
		return result;
	}

	public List<Page> getPages() {
		return getNodesOfClass(Page.class);
	}

	public List<Document> getDocuments() {
		return getNodesOfClass(Document.class);
	}

	public List<Folder> getFolders() {
		return getNodesOfClass(Folder.class);
	}

	public int getPageCount() {
		return getPages().size();
	}

	public int getDocumentCount() {
		return getDocuments().size();
	}

	public int getFolderCount() {
		return getFolders().size();
	}

	public int getNodeIndex() {
		TreeNode p = getParent();
		return p == null ? 0 : p.getIndex(this);
	}

	/**
	 * Position of this node among all nodes of its class in the batch (or the tree root).
	 */
	public int getLevelIndex() {
		// getNodesOfClass also yields subclass instances, but only nodes of exactly this runtime
		// class move the counter. Example: for the second Document of a batch the result is 1,
		// whatever pages lie between. The root is an ancestor, so the search reaches this node.
		WNode root = getBatch() != null ? getBatch() : (WNode) getRoot();
		int i = 0;
		for (Object o : root.getNodesOfClass(getClass())) {
			if (o == this) {
				return i;
			}
			if (o.getClass() == getClass()) {
				i++;
			}
		}
		return -1;
	}

	/**
	 * Same rule as getLevelIndex: every node under the batch (or root) whose runtime class equals
	 * this one, in preorder, so neighbours may sit under different parents.
	 */
	private List<WNode> getLevelNodes() {
		WNode root = getBatch() != null ? getBatch() : (WNode) getRoot();
		List<WNode> level = new ArrayList<WNode>();
		for (Object o : root.getNodesOfClass(WNode.class)) {
			if (o.getClass() == getClass()) {
				level.add((WNode) o);
			}
		}
		return level;
	}

	/**
	 * The next node of the same class in tree order, across parents; null at the end.
	 */
	public WNode getNextSiblingLevel() {
		List<WNode> level = getLevelNodes();
		int i = level.indexOf(this);
		return i >= 0 && i + 1 < level.size() ? level.get(i + 1) : null;
	}

	public WNode getPreviousSiblingLevel() {
		List<WNode> level = getLevelNodes();
		int i = level.indexOf(this);
		// The first node, or one not found, has no previous node.
		return i > 0 ? level.get(i - 1) : null;
	}

	/**
	 * The first page of the next (or previous) node of the given level class, seen from the node
	 * of that class holding the page. Null if the page has no such ancestor or there is none.
	 */
	public static Page getNextPrevPageForLevel(Page page, boolean next, Class<? extends WNode> levelClass) {
		// The enclosing node of the level class; this is the page itself when levelClass is Page.
		WNode holder = page.getParentOfClass(levelClass);
		if (holder == null) {
			return null;
		}
		WNode root = holder.getBatch() != null ? holder.getBatch() : (WNode) holder.getRoot();
		List<? extends WNode> level = root.getNodesOfClass(levelClass);
		int i = level.indexOf(holder);
		int step = next ? 1 : -1;
		// Level nodes without pages are skipped. Example: documents A, B, C with B empty and the
		// page in A; next gives C's first page, and previous from A runs no loop and gives null.
		for (int j = i + step; j >= 0 && j < level.size(); j += step) {
			Page p = level.get(j).getFirstChildOfClass(Page.class);
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	@Override
	public void insert(MutableTreeNode newChild, int childIndex) {
		super.insert(newChild, childIndex);
		// The base insert first detaches the child from its old parent through remove(int), so a
		// WNode old parent fires its removal event before this insert event.
		firePropertyChange("children", null, newChild);
	}

	@Override
	public void remove(int childIndex) {
		// Fetched before removal so the event can report it as the old value.
		TreeNode child = getChildAt(childIndex);
		super.remove(childIndex);
		firePropertyChange("children", child, null);
	}

	/**
	 * Detaches the node from its parent and removes the files of its pages.
	 */
	public void delete() {
		// Page files are deleted while the pages are still reachable; after that the subtree is
		// only detached.
		for (Page p : getPages()) {
			p.deleteAllFiles();
		}
		removeFromParent();
	}

	/**
	 * Moves the children of this node to the end of the target node (at most until the target
	 * holds maxChildren children) and removes this node once it is empty.
	 */
	public void merge(WNode target, int maxChildren) {
		assertCanMerge();
		// Always moves the current first child, so order is kept at the end of target. Example:
		// this node with 5 children and a target with 8, limit 10: two move, three stay, and this
		// node remains.
		while (getChildCount() > 0 && target.getChildCount() < maxChildren) {
			target.add((MutableTreeNode) getChildAt(0));
		}
		if (getChildCount() == 0) {
			removeFromParent();
		}
	}

	/**
	 * Checked before the node is merged into another; throws if it must not be. Nodes have no
	 * restriction by default.
	 */
	protected void assertCanMerge() {
	}

	/**
	 * Splits the node so that it keeps at most maxChildren children; the rest goes into new
	 * copies of the node inserted after it, maxChildren children each.
	 *
	 * @return the newly created nodes (empty if nothing had to be split)
	 */
	public List<WNode> splitEveryX(int maxChildren) {
		List<WNode> created = new ArrayList<WNode>();
		// A zero or negative limit, or a node already within it, changes nothing.
		if (maxChildren <= 0 || getChildCount() <= maxChildren) {
			return created;
		}
		WNode p = (WNode) getParent();
		int pos = getNodeIndex();
		while (getChildCount() > maxChildren) {
			// Each part starts with this node's properties and comments but no children.
			WNode part = clone();
			// Each pass takes the children just past the first maxChildren. Example: 7 children,
			// limit 3: this node keeps children 1 to 3, the first part gets 4 to 6 and the second
			// gets 7.
			for (int i = 0; i < maxChildren && getChildCount() > maxChildren; i++) {
				part.add((MutableTreeNode) getChildAt(maxChildren));
			}
			created.add(part);
		}
		for (int i = 0; i < created.size(); i++) {
			// Parts are inserted only after all splitting, directly after this node and in order.
			p.insert(created.get(i), pos + 1 + i);
		}
		return created;
	}

	// ---------------------------------------------------------------- properties

	public String getName() {
		if (name == null && levelNameCB != null) {
			// Example: a callback answering "Document" and level index 2 give "Document 3". The
			// generated name is not stored.
			return levelNameCB.getNodeName(getClass()) + " " + (getLevelIndex() + 1);
		}
		return name;
	}

	public void setName(String name) {
		String old = this.name;
		this.name = name;
		firePropertyChange("name", old, name);
	}

	public Map<String, String> getProperties() {
		if (properties == null) {
			properties = new NodeProperties();
		}
		return properties;
	}

	public String getProperty(String key) {
		return getProperties().get(key);
	}

	/**
	 * Sets (or with null removes) a property; the properties are stored with the batch.
	 */
	public void setProperty(String key, String value) {
		// Both put and remove return the previous value, or null if there was none.
		String old = value == null ? getProperties().remove(key) : getProperties().put(key, value);
		// An unchanged value does nothing, for example setting a key to its current value or
		// removing a missing key.
		if (!java.util.Objects.equals(old, value)) {
			// The whole map is persisted as a copy, not only the changed key.
			persistProperty(BatchPersistHelper.Property.WNode_properties, new HashMap<String, String>(getProperties()));
			firePropertyChange("properties", old, value);
		}
	}

	public Object getPageClassificationProperty(ClsfProp prop) {
		// Read under the "clsf." prefix followed by the constant's name.
		return getProperties().get(CLSF_PREFIX + prop.name());
	}

	public String getClientStepName() {
		return clientStepName;
	}

	public void setClientStepName(String clientStepName) {
		this.clientStepName = clientStepName;
		// Persisted, but no change event is fired.
		persistProperty(BatchPersistHelper.Property.WNode_clientStepName, clientStepName);
	}

	public boolean isRejected() {
		return rejected;
	}

	public void setRejected(boolean rejected) {
		this.rejected = rejected;
		persistProperty(BatchPersistHelper.Property.WNode_rejected, rejected);
	}

	public String getRejectReason() {
		return rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
		persistProperty(BatchPersistHelper.Property.WNode_rejectReason, rejectReason);
	}

	public boolean hasRejectedDescendants() {
		// The listing includes this node, hence the identity check; only descendants count.
		for (Object o : getNodesOfClass(WNode.class)) {
			if (o != this && ((WNode) o).isRejected()) {
				return true;
			}
		}
		return false;
	}

	public List<NodeReviewComment> getReviewConversation() {
		if (reviewConversation == null) {
			reviewConversation = new ArrayList<NodeReviewComment>();
		}
		return reviewConversation;
	}

	public void addReviewComment(NodeReviewComment comment) {
		getReviewConversation().add(comment);
		persistProperty(BatchPersistHelper.Property.WNode_reviewConversation, reviewConversation);
	}

	public NodeReviewComment getLastNodeReviewComment() {
		return reviewConversation == null || reviewConversation.isEmpty() ? null : reviewConversation.get(reviewConversation.size() - 1);
	}

	public NodeReviewStatus getLastReviewStatus() {
		NodeReviewComment last = getLastNodeReviewComment();
		// A node without comments reports CLEAR.
		return last == null ? NodeReviewStatus.CLEAR : last.getStatus();
	}

	public List<NodeMetaData> getAllMetaData() {
		// Callers get a read-only view, so entries can only be added through addMetaData, which
		// persists them.
		return dataList == null ? Collections.<NodeMetaData>emptyList() : Collections.unmodifiableList(dataList);
	}

	public void addMetaData(NodeMetaData md) {
		if (dataList == null) {
			dataList = new ArrayList<NodeMetaData>();
		}
		dataList.add(md);
		persistProperty(BatchPersistHelper.Property.WNode_metaData, dataList);
	}

	public NodeMetaData getMetaDataByTypeAndName(NodeMetaData.Type type, String name) {
		for (NodeMetaData md : getAllMetaData()) {
			// The type is compared by identity; a null name matches only meta data without a name.
			if (md.getType() == type && (name == null ? md.getName() == null : name.equals(md.getName()))) {
				return md;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- indexing

	public IndexClass getIndexClass() {
		return indexClass;
	}

	public void setIndexClass(IndexClass indexClass) {
		this.indexClass = indexClass;
	}

	/**
	 * Assigns another index class; the index data of the old class is cleared.
	 */
	public void changeIndexClass(IndexClass ic) {
		IndexClass old = getIndexClass();
		// The data must be cleared while the old class is still set, because clearIndexData walks
		// the fields of the current index class.
		if (old != ic) {
			clearIndexData();
		}
		this.indexClass = ic;
		// Assigning the same class keeps the data but still persists it and fires.
		persistProperty(BatchPersistHelper.Property.WNode_indexClass, ic);
		firePropertyChange("indexclass", old, ic);
	}

	public boolean isIndexClassChangeAllowed() {
		// Pages and jobs may not change their index class; all other nodes may.
		return !(this instanceof Page) && !(this instanceof Job);
	}

	/**
	 * Picks the single form type of the job when there is exactly one; nodes other than documents
	 * have no form types.
	 */
	public DocumentClass assignUniqueIndexClassOfFormTypeIfOne() {
		return null;
	}

	public boolean indexingRequired() {
		return isVisibleFieldsExist();
	}

	public boolean indexingDefined() {
		return getIndexClass() != null;
	}

	public boolean supportsStats() {
		return false;
	}

	public boolean isFieldHidden(Field field) {
		// Used by isVisibleFieldsExist; a subclass can override this to decide per node.
		return field.isHidden();
	}

	public boolean isVisibleFieldsExist() {
		IndexClass ic = getIndexClass();
		if (ic != null) {
			for (Field f : ic.getFields()) {
				if (!isFieldHidden(f)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The storage keeping the index values of this node in its properties.
	 */
	public DefaultNodeStorage getNodeStorage() {
		return nodeStorage != null ? nodeStorage : DEFAULT_STORAGE;
	}

	public void setNodeStorage(DefaultNodeStorage nodeStorage) {
		this.nodeStorage = nodeStorage;
	}

	public String getFieldValue(Field field) {
		String v = getNodeStorage().getFieldAttribute(this, field, FieldAttr.value);
		// A missing value reads as an empty string, never null.
		return v == null ? "" : v;
	}

	public void setFieldValue(Field field, String value) {
		// Read before the write so the event carries the previous value.
		String old = getFieldValue(field);
		getNodeStorage().setFieldAttribute(this, field, FieldAttr.value, value);
		firePropertyChange("fieldvalue", old, value);
	}

	public String getFieldListItemValue(Field field) {
		String v = getNodeStorage().getFieldAttribute(this, field, FieldAttr.listValue);
		return v == null ? "" : v;
	}

	public String getFieldListItemDescr(Field field) {
		String d = getNodeStorage().getFieldAttribute(this, field, FieldAttr.listDescr);
		return d == null ? "" : d;
	}

	public void setFieldListItemValueAndDescription(Field field, String value, String descr) {
		getNodeStorage().setFieldAttribute(this, field, FieldAttr.listValue, value);
		getNodeStorage().setFieldAttribute(this, field, FieldAttr.listDescr, descr);
		// The event carries no old value.
		firePropertyChange("fieldvalue", null, value);
	}

	/**
	 * What an extraction engine found for the field; null if nothing was extracted.
	 */
	public ExtractionData getFieldExtractionData(Field field) {
		DefaultNodeStorage st = getNodeStorage();
		String value = st.getFieldAttribute(this, field, FieldAttr.extractedValue);
		String conf = st.getFieldAttribute(this, field, FieldAttr.confidence);
		// Null only when neither value nor confidence is stored; a missing confidence or minimum
		// reads as 0.
		if (value == null && conf == null) {
			return null;
		}
		String min = st.getFieldAttribute(this, field, FieldAttr.minConfidence);
		return new ExtractionData(value, conf == null ? 0 : Float.parseFloat(conf), min == null ? 0 : Float.parseFloat(min));
	}

	public void setFieldExtractionData(Field field, ExtractionData data) {
		DefaultNodeStorage st = getNodeStorage();
		// A null data clears all three attributes.
		st.setFieldAttribute(this, field, FieldAttr.extractedValue, data == null ? null : data.getExtractedValue());
		st.setFieldAttribute(this, field, FieldAttr.confidence, data == null ? null : Float.toString(data.getConfidence()));
		st.setFieldAttribute(this, field, FieldAttr.minConfidence, data == null ? null : Float.toString(data.getMinConfidence()));
	}

	/**
	 * Where on the page (relative coordinates) the value of the field was found; null if unknown.
	 */
	public Rectangle2D.Double getFieldBoundingBox(Field field) {
		String s = getNodeStorage().getFieldAttribute(this, field, FieldAttr.boundingBox);
		if (s == null || s.isEmpty()) {
			return null;
		}
		// The text holds x,y,width,height as setFieldBoundingBox writes it: "0.1,0.2,0.3,0.05"
		// gives a box at (0.1, 0.2) that is 0.3 wide and 0.05 high.
		String[] p = s.split(",");
		return new Rectangle2D.Double(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3]));
	}

	public void setFieldBoundingBox(Field field, Rectangle2D.Double box) {
		getNodeStorage().setFieldAttribute(this, field, FieldAttr.boundingBox,
				box == null ? null : box.getX() + "," + box.getY() + "," + box.getWidth() + "," + box.getHeight());
	}

	/**
	 * Whether an index value counts as empty: missing or blank.
	 */
	public static boolean isIdxFieldEmpty(String value) {
		// Whitespace-only values such as "  " count as empty.
		return value == null || value.trim().isEmpty();
	}

	/**
	 * True if no field of the index class holds a value.
	 */
	public boolean idxFieldsEmpty() {
		IndexClass ic = getIndexClass();
		// Without an index class the node counts as empty.
		if (ic != null) {
			for (Field f : ic.getFields()) {
				if (!isIdxFieldEmpty(getFieldValue(f))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * True if a field of the index class is empty or holds a value its type does not accept.
	 *
	 * @param requiredOnly if true, an empty field counts only when it is required
	 */
	public boolean isAtLeastOneFieldEmptyOrInvalid(boolean requiredOnly) {
		IndexClass ic = getIndexClass();
		// Without an index class nothing can be missing or invalid.
		if (ic == null) {
			return false;
		}
		for (Field f : ic.getFields()) {
			String v = getFieldValue(f);
			if (isIdxFieldEmpty(v)) {
				// With requiredOnly set, empty optional fields are skipped and never make the
				// result true.
				if (!requiredOnly || f.isRequired()) {
					return true;
				}
				continue;
			}
			try {
				// Any exception from the conversion marks the value invalid; the converted result
				// is discarded.
				f.getType().convertStringValue(v, true, true);
			} catch (Exception ex) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes all index values (the "idx." properties) and extraction data of the node.
	 */
	public void clearIndexData() {
		IndexClass ic = getIndexClass();
		if (ic != null) {
			for (Field f : ic.getFields()) {
				// Every stored attribute of the field is cleared: value, list entry, extraction
				// data and box.
				for (FieldAttr attr : FieldAttr.values()) {
					getNodeStorage().setFieldAttribute(this, f, attr, null);
				}
			}
		}
		// Also drops "idx." keys of fields that are not in the current class. This edits the map
		// directly, so unlike setProperty it neither persists nor fires events.
		getProperties().keySet().removeIf(k -> k.startsWith(IDX_PREFIX));
	}

	/**
	 * Records a file imported into this node in the statistics of the batch session.
	 */
	public void auditImportedItem(StatsImportedItem item) {
		Batch b = getBatch();
		// Nodes outside a batch, and null items, are not recorded.
		if (b != null && item != null) {
			b.getOrCreateStatsBatchSession().getOrCreateNodeSession(getUuid()).addImportedItem(item);
		}
	}

	// ---------------------------------------------------------------- persistence and events

	protected void persistProperty(BatchPersistHelper.Property prop, Object value) {
		Batch b = getBatch();
		// Outside a batch the value stays only in memory.
		if (b != null) {
			b.persistProperty(this, prop, value);
		}
	}

	/**
	 * Stores the node's extra properties through the batch persist helper.
	 */
	public void persist() {
		Batch b = getBatch();
		if (b == null) {
			return;
		}
		List<BatchPersistHelper.PropertyHolder> props = new ArrayList<BatchPersistHelper.PropertyHolder>();
		// A copy of the property map is passed, so later edits to the node do not change the
		// queued value.
		props.add(new BatchPersistHelper.PropertyHolder(this, BatchPersistHelper.Property.WNode_properties, new HashMap<String, String>(getProperties())));
		props.add(new BatchPersistHelper.PropertyHolder(this, BatchPersistHelper.Property.WNode_clientStepName, clientStepName));
		props.add(new BatchPersistHelper.PropertyHolder(this, BatchPersistHelper.Property.WNode_rejected, rejected));
		props.add(new BatchPersistHelper.PropertyHolder(this, BatchPersistHelper.Property.WNode_rejectReason, rejectReason));
		// Index class, comments and meta data are included only when set.
		if (indexClass != null) {
			props.add(new BatchPersistHelper.PropertyHolder(this, BatchPersistHelper.Property.WNode_indexClass, indexClass));
		}
		if (reviewConversation != null) {
			props.add(new BatchPersistHelper.PropertyHolder(this, BatchPersistHelper.Property.WNode_reviewConversation, reviewConversation));
		}
		if (dataList != null) {
			props.add(new BatchPersistHelper.PropertyHolder(this, BatchPersistHelper.Property.WNode_metaData, dataList));
		}
		// All values are handed to the batch in a single call.
		b.persistProperties(props);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		if (pcs == null) {
			pcs = new PropertyChangeSupport(this);
		}
		pcs.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		if (pcs != null) {
			pcs.removePropertyChangeListener(l);
		}
	}

	/**
	 * Notifies the node's own listeners and the hierarchy listeners of its batch.
	 */
	protected void firePropertyChange(String prop, Object oldValue, Object newValue) {
		if (pcs != null) {
			// PropertyChangeSupport sends nothing when the old and new values are equal and
			// non-null.
			pcs.firePropertyChange(prop, oldValue, newValue);
		}
		// The batch is told even when the node has no listeners of its own.
		Batch b = getBatch();
		if (b != null) {
			b.fireHierarchyPropertyChange(this, prop, oldValue, newValue);
		}
	}
}
