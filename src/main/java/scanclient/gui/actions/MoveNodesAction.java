/*
 * Moves or copies the context's selection into the action node, at the configured index or at the
 * end. Callers set movingNodes, copying and index before asking isAvailable and isEnabled, and
 * call actionPerformed to carry out the drop, which checks both again. With movingNodes false,
 * only the target and the page permission are checked. A move or copy runs under the batch lock,
 * fires one structure event and saves the batch.
 */
package scanclient.gui.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

import scanclient.gui.model.AccessRights;
import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.Folder;
import scanclient.model.Page;
import scanclient.model.WNode;

/**
 * Moves (or copies) the nodes of its context into the action node at the given index (-1: at the
 * end). Drag and drop uses it both as a probe (is the drop allowed here?) and to carry out the
 * drop. When it is not moving nodes (files dropped), it only tells whether pages may be added
 * to the action node.
 */
public class MoveNodesAction extends AbstractContextAction {
	private static final Logger logger = Logger.getLogger(MoveNodesAction.class);

	private boolean movingNodes = true;
	private boolean copying;
	/**
	 * A negative index means after the target's last child.
	 */
	private int index = -1;

	public MoveNodesAction(ContextProvider contextProvider) {
		super(contextProvider);
		setInternationalizedName("Move");
	}

	@Override
	protected String getI18NKey() {
		return "MoveNodesAction.name";
	}

	public boolean isMovingNodes() {
		return movingNodes;
	}

	public void setMovingNodes(boolean movingNodes) {
		this.movingNodes = movingNodes;
	}

	public boolean isCopying() {
		return copying;
	}

	public void setCopying(boolean copying) {
		this.copying = copying;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public boolean isAvailable() {
		AccessRights rights = AccessRights.getInstance();
		if (!movingNodes) {
			return rights.hasPermission(AccessRights.Permission.NEW_PAGE);
		}
		if (rights.isReadOnly()) {
			return false;
		}
		if (copying) {
			for (WNode node : getSelection()) {
				// Each copied node needs the duplicate permission for its kind; anything that is
				// neither a Page nor a Document is checked as a folder.
				AccessRights.Permission p = node instanceof Page ? AccessRights.Permission.DUPLICATE_PAGE
						: node instanceof Document ? AccessRights.Permission.DUPLICATE_DOC : AccessRights.Permission.DUPLICATE_FOLDER;
				if (!rights.hasPermission(p)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean isContextActionEnabled() {
		WNode target = getActionNode();
		if (target == null) {
			return false;
		}
		if (!movingNodes) {
			return true;
		}
		List<WNode> nodes = getSelection();
		if (nodes == null || nodes.isEmpty()) {
			return false;
		}
		for (WNode node : nodes) {
			// Batches are never moved, a node must fit the target's kind, and nodes may not leave
			// their batch.
			if (node instanceof Batch || !canContain(target, node) || node.getBatch() != target.getBatch()) {
				return false;
			}
			// Walks from the target up to the root. Meeting the node means the target is the node
			// itself or lies inside it, which would put the node into its own subtree.
			for (TreeNode t = target; t != null; t = t.getParent()) {
				if (t == node) {
					return false;
				}
			}
			// The batch's work node may be copied but not moved.
			if (!copying && node == node.getBatch().getWorkNode()) {
				return false;
			}
		}
		return true;
	}

	/** Pages go into documents, documents into folders (or the batch when it has no folders), folders into the batch. */
	static boolean canContain(WNode target, WNode node) {
		if (node instanceof Page) {
			return target instanceof Document;
		}
		if (node instanceof Document) {
			// Documents go straight into a batch only when its job does not use the folder level.
			return target instanceof Folder || target instanceof Batch && !((Batch) target).getJob().isUseFolderLevel();
		}
		if (node instanceof Folder) {
			return target instanceof Batch;
		}
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!isAvailable() || !isEnabled()) {
			return;
		}
		WNode target = getActionNode();
		Batch batch = target.getBatch();
		// Example: with index -1 and a target that has 4 children, inserting starts at 4, so the
		// nodes are appended in selection order.
		int at = index < 0 ? target.getChildCount() : index;
		List<WNode> result = new ArrayList<WNode>();
		synchronized (batch) {
			for (WNode node : getSelection()) {
				if (copying) {
					// Copies keep their index data and add their page count to the batch
					// statistics; moved nodes change no counts.
					WNode copy = node.duplicate(true);
					target.insert(copy, at++);
					batch.getOrCreateStatsBatchSession().incrementPagesAdded(copy.getPageCount());
					result.add(copy);
				} else {
					// A node moved later within its own parent stands before the insertion point,
					// so the index is lowered by one to land before the same neighbour once the
					// node leaves its slot. Example: with children a, b, c, d, moving a to index 3
					// inserts it at 2, giving b, c, a, d.
					if (node.getParent() == target && target.getIndex(node) < at) {
						at--;
					}
					target.insert(node, at++);
					result.add(node);
				}
			}
		}
		fireInternalBatchStructureModified(new InternalBatchStructureModifiedEvent(
				copying ? InternalBatchStructureChangeType.NODES_DUPLICATED : InternalBatchStructureChangeType.NODES_MOVED, result));
		try {
			batch.saveToLocalFile();
		} catch (Exception ex) {
			logger.error("saving the batch failed", ex);
		}
	}
}
