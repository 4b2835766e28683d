/*
 * Implements the Swing MutableTreeNode contract over a parent link and a plain child list. Linking
 * runs through insert and remove(int): insert detaches a child from any old parent before adding
 * it, so each node sits in one child list, and remove clears the link. Other edits (add, remove by
 * node, removeFromParent, removeAllChildren) route through these two, which is where subclasses
 * hook in. Enumerations are built as lists at call time.
 */
package scanclient.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Stack;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A tree node keeping its children in a plain list so the tree can be serialised (XStream,
 * Genson). Behaves like {@link javax.swing.tree.DefaultMutableTreeNode}.
 */
public class WNodeBase extends AbstractVersionedEntity implements MutableTreeNode {
	private static final long serialVersionUID = 1L;

	/**
	 * Typed WNodeBase, so setParent casts and accepts only such nodes.
	 */
	protected WNodeBase parent;
	/**
	 * Null until the first insert, meaning no children.
	 */
	protected List children;
	/**
	 * Transient, so it is not kept through serialisation.
	 */
	protected transient Object userObject;
	protected boolean allowsChildren = true;

	public WNodeBase() {
	}

	public WNodeBase(Object userObject) {
		this.userObject = userObject;
	}

	/**
	 * The copy has no parent and no children.
	 */
	@Override
	public WNodeBase clone() {
		WNodeBase copy = (WNodeBase) super.clone();
		copy.parent = null;
		// Without this the copy would share the parent link and child list with the original.
		copy.children = null;
		return copy;
	}

	public List getChildren() {
		if (children == null) {
			// The empty list is immutable. Only a non-empty result is the live child list.
			return Collections.EMPTY_LIST;
		}
		return children;
	}

	public void insert(MutableTreeNode newChild, int childIndex) {
		if (!allowsChildren) {
			throw new IllegalStateException("node does not allow children");
		} else if (newChild == null) {
			throw new IllegalArgumentException("new child is null");
		} else if (isNodeAncestor(newChild)) {
			throw new IllegalArgumentException("new child is an ancestor");
		}
		MutableTreeNode oldParent = (MutableTreeNode) newChild.getParent();
		// Detaching first keeps a node in only one child list. When the old parent is this node,
		// the list shrinks by one before the add; see add.
		if (oldParent != null) {
			oldParent.remove(newChild);
		}
		newChild.setParent(this);
		if (children == null) {
			children = new ArrayList();
		}
		children.add(childIndex, newChild);
	}

	public void remove(int childIndex) {
		MutableTreeNode child = (MutableTreeNode) getChildAt(childIndex);
		// The entry is removed before the child's parent link is cleared. A node without children
		// fails in getChildAt with ArrayIndexOutOfBoundsException.
		children.remove(childIndex);
		child.setParent(null);
	}

	public void setParent(MutableTreeNode newParent) {
		// A parent that is not a WNodeBase throws ClassCastException.
		parent = (WNodeBase) newParent;
	}

	/**
	 * Sets the parent link without any further checks of subclasses.
	 */
	public void setParentX(MutableTreeNode newParent) {
		parent = (WNodeBase) newParent;
	}

	public TreeNode getParent() {
		return parent;
	}

	public TreeNode getChildAt(int index) {
		if (children == null) {
			throw new ArrayIndexOutOfBoundsException("node has no children");
		}
		return (TreeNode) children.get(index);
	}

	public int getChildCount() {
		return children == null ? 0 : children.size();
	}

	public int getIndex(TreeNode aChild) {
		if (aChild == null) {
			throw new IllegalArgumentException("argument is null");
		}
		if (!isNodeChild(aChild)) {
			return -1;
		}
		for (int i = 0; i < children.size(); i++) {
			// Children are compared by identity, not equals.
			if (children.get(i) == aChild) {
				return i;
			}
		}
		return -1;
	}

	public Enumeration children() {
		// Enumerates a copy, so the child list may change while the enumeration is in use.
		return children == null ? Collections.emptyEnumeration() : Collections.enumeration(new ArrayList(children));
	}

	public void setAllowsChildren(boolean allows) {
		if (allows != allowsChildren) {
			allowsChildren = allows;
			// Turning children off drops all current children.
			if (!allowsChildren) {
				removeAllChildren();
			}
		}
	}

	public boolean getAllowsChildren() {
		return allowsChildren;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	public Object getUserObject() {
		return userObject;
	}

	public void removeFromParent() {
		MutableTreeNode p = (MutableTreeNode) getParent();
		if (p != null) {
			p.remove(this);
		}
	}

	public void remove(MutableTreeNode aChild) {
		if (aChild == null) {
			throw new IllegalArgumentException("argument is null");
		}
		if (!isNodeChild(aChild)) {
			throw new IllegalArgumentException("argument is not a child");
		}
		remove(getIndex(aChild));
	}

	public void removeAllChildren() {
		// Removes from the end so the remaining indices stay valid.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			remove(i);
		}
	}

	public void add(MutableTreeNode newChild) {
		// insert first detaches a node that is already a child, so the last index is count minus
		// one. Example: with children A, B, C, add(A) removes A and inserts it at index 2, giving
		// B, C, A.
		if (newChild != null && newChild.getParent() == this) {
			insert(newChild, getChildCount() - 1);
		} else {
			insert(newChild, getChildCount());
		}
	}

	public boolean isNodeAncestor(TreeNode anotherNode) {
		if (anotherNode == null) {
			return false;
		}
		TreeNode ancestor = this;
		// This node counts as its own ancestor.
		do {
			if (ancestor == anotherNode) {
				return true;
			}
		} while ((ancestor = ancestor.getParent()) != null);
		return false;
	}

	public boolean isNodeDescendant(WNodeBase anotherNode) {
		if (anotherNode == null) {
			return false;
		}
		return anotherNode.isNodeAncestor(this);
	}

	public int getDepth() {
		Object last = null;
		// The last node in breadth-first order lies on the deepest level, so the level difference
		// is the subtree's height; a leaf gives 0.
		Enumeration e = breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			last = e.nextElement();
		}
		return ((WNodeBase) last).getLevel() - getLevel();
	}

	public int getLevel() {
		int levels = 0;
		TreeNode ancestor = this;
		while ((ancestor = ancestor.getParent()) != null) {
			levels++;
		}
		return levels;
	}

	public TreeNode[] getPath() {
		return getPathToRoot(this, 0);
	}

	protected TreeNode[] getPathToRoot(TreeNode aNode, int depth) {
		TreeNode[] retNodes;
		if (aNode == null) {
			if (depth == 0) {
				// Reached only when the method is called with a null node.
				return null;
			}
			retNodes = new TreeNode[depth];
		} else {
			// Each call counts one more node on the way up; the array is sized when the walk
			// passes the root, and each node fills its slot on the way back. Example: root R,
			// child A, grandchild B: B's path is [R, A, B].
			depth++;
			retNodes = getPathToRoot(aNode.getParent(), depth);
			retNodes[retNodes.length - depth] = aNode;
		}
		return retNodes;
	}

	public TreeNode getRoot() {
		TreeNode ancestor = this;
		TreeNode previous;
		do {
			previous = ancestor;
			ancestor = ancestor.getParent();
		} while (ancestor != null);
		return previous;
	}

	public boolean isRoot() {
		return getParent() == null;
	}

	public Enumeration preorderEnumeration() {
		// The whole subtree is collected at once, so the enumeration shows the tree as it was at
		// call time.
		List list = new ArrayList();
		collectPreorder(this, list);
		return Collections.enumeration(list);
	}

	private static void collectPreorder(TreeNode node, List list) {
		list.add(node);
		for (int i = 0; i < node.getChildCount(); i++) {
			collectPreorder(node.getChildAt(i), list);
		}
	}

	public Enumeration postorderEnumeration() {
		List list = new ArrayList();
		collectPostorder(this, list);
		return Collections.enumeration(list);
	}

	private static void collectPostorder(TreeNode node, List list) {
		for (int i = 0; i < node.getChildCount(); i++) {
			collectPostorder(node.getChildAt(i), list);
		}
		list.add(node);
	}

	public Enumeration breadthFirstEnumeration() {
		List list = new ArrayList();
		LinkedList<TreeNode> queue = new LinkedList<TreeNode>();
		queue.add(this);
		while (!queue.isEmpty()) {
			TreeNode node = queue.removeFirst();
			list.add(node);
			for (int i = 0; i < node.getChildCount(); i++) {
				queue.add(node.getChildAt(i));
			}
		}
		return Collections.enumeration(list);
	}

	public Enumeration depthFirstEnumeration() {
		// Depth first means postorder here: children come before their parent.
		return postorderEnumeration();
	}

	public boolean isNodeChild(TreeNode aNode) {
		// The getChildCount check makes any node a non-child of a node with no children.
		return aNode != null && getChildCount() != 0 && aNode.getParent() == this;
	}

	public TreeNode getFirstChild() {
		if (getChildCount() == 0) {
			throw new NoSuchElementException("node has no children");
		}
		return getChildAt(0);
	}

	public TreeNode getLastChild() {
		if (getChildCount() == 0) {
			throw new NoSuchElementException("node has no children");
		}
		return getChildAt(getChildCount() - 1);
	}

	public TreeNode getChildAfter(TreeNode aChild) {
		int index = getIndex(aChild);
		if (index == -1) {
			throw new IllegalArgumentException("node is not a child");
		}
		return index < getChildCount() - 1 ? getChildAt(index + 1) : null;
	}

	public TreeNode getChildBefore(TreeNode aChild) {
		int index = getIndex(aChild);
		if (index == -1) {
			throw new IllegalArgumentException("argument is not a child");
		}
		return index > 0 ? getChildAt(index - 1) : null;
	}

	public WNodeBase getNextSibling() {
		WNodeBase p = parent;
		return p == null ? null : (WNodeBase) p.getChildAfter(this);
	}

	public WNodeBase getPreviousSibling() {
		WNodeBase p = parent;
		return p == null ? null : (WNodeBase) p.getChildBefore(this);
	}

	public boolean isLeaf() {
		return getChildCount() == 0;
	}

	public WNodeBase getNextNode() {
		// Preorder successor: the first child if there is one, otherwise the next sibling of this
		// node or of the nearest ancestor that has one; null at the end of the tree.
		if (getChildCount() == 0) {
			WNodeBase nextSibling = getNextSibling();
			if (nextSibling == null) {
				WNodeBase aNode = parent;
				do {
					if (aNode == null) {
						return null;
					}
					nextSibling = aNode.getNextSibling();
					if (nextSibling != null) {
						return nextSibling;
					}
					aNode = aNode.parent;
				} while (true);
			}
			return nextSibling;
		}
		return (WNodeBase) getChildAt(0);
	}

	public WNodeBase getPreviousNode() {
		WNodeBase myParent = parent;
		if (myParent == null) {
			return null;
		}
		WNodeBase previousSibling = getPreviousSibling();
		if (previousSibling != null) {
			// Preorder predecessor: the last leaf under the previous sibling, or the parent when
			// there is no previous sibling.
			return previousSibling.getChildCount() == 0 ? previousSibling : previousSibling.getLastLeaf();
		}
		return myParent;
	}

	public WNodeBase getFirstLeaf() {
		WNodeBase node = this;
		while (!node.isLeaf()) {
			node = (WNodeBase) node.getFirstChild();
		}
		return node;
	}

	public WNodeBase getLastLeaf() {
		WNodeBase node = this;
		while (!node.isLeaf()) {
			node = (WNodeBase) node.getLastChild();
		}
		return node;
	}

	@Override
	public String toString() {
		// A node without a user object shows as an empty string.
		return userObject == null ? "" : userObject.toString();
	}
}
