/*
 * Shows a batch as a JTree with the batch as its root. Callers can refresh the tree, reveal added
 * pages, and set or read the selection, and a right click builds a context menu. While
 * ContextActionManager builds that menu, the popup listener sets actionNode to the clicked node.
 * getActionNode therefore reports the clicked node during the build and the lead selection at all
 * other times.
 */
package scanclient.gui.batchexplorer;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import daltetec.gui.SelectionDisplayOption;
import scanclient.gui.actions.ContextActionManager;
import scanclient.gui.actions.ContextProvider;
import scanclient.gui.actions.ISelectionSetter;
import scanclient.model.Batch;
import scanclient.model.Page;
import scanclient.model.WNode;

/**
 * The batch explorer: the tree of folders, documents and pages of the open
 * batch, with the context menu of the selected nodes.
 */
public class BatchExplorerPanel extends JPanel implements ContextProvider, ISelectionSetter {

	private final DefaultTreeModel model = new DefaultTreeModel(null);
	private final JTree tree = new JTree(model);
	private Batch batch;
	private WNode actionNode;

	public BatchExplorerPanel() {
		super(new BorderLayout());
		tree.setCellRenderer(new BatchTreeCellRenderer());
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);
		tree.addMouseListener(new PopupListener());
		add(tree, BorderLayout.CENTER);
	}

	public JTree getTree() {
		return tree;
	}

	public void setBatch(Batch batch) {
		this.batch = batch;
		model.setRoot(batch);
		if (batch != null) {
			// getRowCount is read again on each pass, so rows revealed by expanding are visited
			// too and the whole tree ends up expanded.
			for (int i = 0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
			}
		}
	}

	public Batch getBatch() {
		return batch;
	}

	/** Shows the changes of the batch structure, keeping the selection. */
	public void refresh() {
		// reload rebuilds the view from the root and collapses it, so the selection is saved first
		// and set again after the tree is expanded.
		TreePath[] sel = tree.getSelectionPaths();
		model.reload();
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
		tree.setSelectionPaths(sel);
	}

	/** Shows a page just added to the batch. */
	public void pageAdded(Page page) {
		WNode parent = (WNode) page.getParent();
		// Does nothing for a page not attached to a parent node, or when no batch is shown.
		if (parent == null || model.getRoot() == null) {
			return;
		}
		model.nodeStructureChanged(parent);
		tree.expandPath(new TreePath(parent.getPath()));
	}

	public void selectNode(WNode node) {
		TreePath path = new TreePath(node.getPath());
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
	}

	// ---------------------------------------------------------------- ContextProvider

	@Override
	public List<WNode> getSelection() {
		List<WNode> res = new ArrayList<WNode>();
		TreePath[] paths = tree.getSelectionPaths();
		if (paths != null) {
			for (TreePath p : paths) {
				res.add((WNode) p.getLastPathComponent());
			}
		}
		return res;
	}

	@Override
	public WNode getActionNode() {
		if (actionNode != null) {
			return actionNode;
		}
		TreePath p = tree.getLeadSelectionPath();
		return p == null ? null : (WNode) p.getLastPathComponent();
	}

	@Override
	public Batch getSingleBatch() {
		List<WNode> sel = getSelection();
		// Only a selection of exactly one node that is a Batch counts; any other selection gives
		// null.
		return sel.size() == 1 && sel.get(0) instanceof Batch ? (Batch) sel.get(0) : null;
	}

	// ---------------------------------------------------------------- ISelectionSetter

	@Override
	public void clearSelection() {
		tree.clearSelection();
	}

	@Override
	public void setSelection(List<? extends WNode> nodes, SelectionDisplayOption displayOption) {
		TreePath[] paths = new TreePath[nodes.size()];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = new TreePath(nodes.get(i).getPath());
		}
		tree.setSelectionPaths(paths);
		// An empty list clears the selection; the tree scrolls to the first node unless the option
		// is NONE.
		if (paths.length > 0 && displayOption != SelectionDisplayOption.NONE) {
			tree.scrollPathToVisible(paths[0]);
		}
	}

	/** Opens the context menu of the node under the mouse. */
	private class PopupListener extends MouseAdapter {
		/**
		 * Both press and release are checked because platforms differ in which of the two is the
		 * popup trigger.
		 */
		@Override
		public void mousePressed(MouseEvent e) {
			maybeShow(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShow(e);
		}

		private void maybeShow(MouseEvent e) {
			if (!e.isPopupTrigger()) {
				return;
			}
			TreePath p = tree.getPathForLocation(e.getX(), e.getY());
			if (p == null) {
				return;
			}
			// Right-clicking an unselected node replaces the selection with that node;
			// right-clicking an already selected node keeps a multi-selection, so the menu acts on
			// all of it.
			if (!tree.isPathSelected(p)) {
				tree.setSelectionPath(p);
			}
			actionNode = (WNode) p.getLastPathComponent();
			JPopupMenu menu = ContextActionManager.getInstance().getContextMenu(getSelection(), actionNode);
			// Cleared before the menu shows, so later calls of getActionNode fall back to the lead
			// selection.
			actionNode = null;
			menu.show(tree, e.getX(), e.getY());
		}
	}
}
