/*
 * Builds the popup menus of batch nodes and serves as the context for actions started without a
 * menu. The main window calls init once with its selection source, selection setter and
 * view-action provider. Until then, every query answers as if nothing were selected.
 * getContextMenu wraps the selection in a fixed MenuSelectionContext, asks createActions for the
 * ordered list and turns each available action into a menu item. State checkers and structure
 * listeners live in static lists of AbstractContextAction, so every action shares them, not just
 * this instance.
 */
package scanclient.gui.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.Folder;
import scanclient.model.Page;
import scanclient.model.WNode;

/**
 * Builds the context menus of batch nodes from the context actions and keeps what they share:
 * the current selection of the main window (this manager is the context of actions started
 * outside a menu, e.g. drag and drop), the state checkers that may veto actions (job scripts)
 * and the listeners told when an action changed the structure of a batch. The actions that need
 * the main window (scanning, image operations, export, floating windows) come from the
 * {@link ViewActionsProvider} the main window registers in {@link #init}.
 */
public class ContextActionManager implements ContextProvider {
	private static ContextActionManager instance;

	/**
	 * All three stay null until init is called, and every method below checks for that instead of
	 * failing.
	 */
	private ContextProvider selectionSource;
	private ISelectionSetter selectionSetter;
	private ViewActionsProvider viewActions;

	/** Creates the context actions of the main window for a context (null standing for a separator). */
	public interface ViewActionsProvider {
		List<AbstractContextAction> createActions(ContextProvider context, WNode actionNode);
	}

	/**
	 * The manager is created lazily on the first call, and the method is synchronized so two
	 * threads asking at once still get one shared manager.
	 */
	public static synchronized ContextActionManager getInstance() {
		if (instance == null) {
			instance = new ContextActionManager();
		}
		return instance;
	}

	/**
	 * Joins the manager to the main window.
	 * @param selectionSource gives the current selection of the main window
	 * @param selectionSetter shows the nodes found by the find action
	 * @param viewActions the main window's actions offered in the context menus first
	 */
	public void init(ContextProvider selectionSource, ISelectionSetter selectionSetter, ViewActionsProvider viewActions) {
		this.selectionSource = selectionSource;
		this.selectionSetter = selectionSetter;
		this.viewActions = viewActions;
	}

	@Override
	public List<WNode> getSelection() {
		// Falls back to an empty list both before init and when the main window reports null,
		// which keeps the never-null rule of ContextProvider.
		List<WNode> selection = selectionSource == null ? null : selectionSource.getSelection();
		return selection != null ? selection : new ArrayList<WNode>();
	}

	@Override
	public WNode getActionNode() {
		return selectionSource == null ? null : selectionSource.getActionNode();
	}

	@Override
	public Batch getSingleBatch() {
		return selectionSource == null ? null : selectionSource.getSingleBatch();
	}

	/** Lets the checker veto the enabled state of every context action. */
	public void addActionStateChecker(IContextActionStateChecker checker) {
		// The list is static in AbstractContextAction, so a checker added here affects actions
		// from any context, including ones already built. Remove it with the same instance.
		AbstractContextAction.STATE_CHECKERS.add(checker);
	}

	public void removeActionStateChecker(IContextActionStateChecker checker) {
		AbstractContextAction.STATE_CHECKERS.remove(checker);
	}

	/** The listener is told about every change a context action makes to a batch's structure. */
	public void addInternalBatchStructureListener(Consumer<InternalBatchStructureModifiedEvent> listener) {
		// Also a static list: listeners hear about changes from every context action, not only
		// from menus built here.
		AbstractContextAction.STRUCTURE_LISTENERS.add(listener);
	}

	public void removeInternalBatchStructureListener(Consumer<InternalBatchStructureModifiedEvent> listener) {
		AbstractContextAction.STRUCTURE_LISTENERS.remove(listener);
	}

	/** The context menu of a folder (e.g. clicked in the page viewer). */
	public JPopupMenu getFolderLevelMenu(Folder folder) {
		// The folder is both the only selected node and the action node, so the menu offers the
		// folder-level actions for that folder alone.
		return getContextMenu(Collections.<WNode>singletonList(folder), folder);
	}

	/**
	 * The context menu for the given selection; the actions offered depend on the kind of the
	 * node the menu was opened on. Only available actions are shown; disabled ones are greyed.
	 */
	public JPopupMenu getContextMenu(List<WNode> selection, WNode actionNode) {
		JPopupMenu menu = new JPopupMenu();
		// A new MenuSelectionContext fixes the selection and action node when the menu is built,
		// so the actions work on what was clicked even if the main window's selection changes
		// before one is chosen.
		for (AbstractContextAction action : createActions(new MenuSelectionContext(this, selection, actionNode), actionNode)) {
			// Null entries mark separators. One is added only when the menu already has a
			// component and the last one is not a separator, so a separator never opens the menu
			// and two never follow each other, even when every action between them was left out.
			if (action == null) {
				int n = menu.getComponentCount();
				if (n > 0 && !(menu.getComponent(n - 1) instanceof JPopupMenu.Separator)) {
					menu.addSeparator();
				}
				continue;
			}
			// Unavailable actions are left out altogether. Available but disabled ones are still
			// added, and the item follows the action's enabled state.
			if (action.isAvailable()) {
				JMenuItem item = new JMenuItem(action);
				// Each item's component name is the action's simple class name, e.g.
				// DecryptPagesAction.
				item.setName(action.getClass().getSimpleName());
				menu.add(item);
			}
		}
		return menu;
	}

	/** The actions for a context, null standing for a separator. */
	List<AbstractContextAction> createActions(ContextProvider cp, WNode actionNode) {
		// The order is: the view's actions, a separator, the actions for the action node's kind,
		// then a separator and delete. Example for a page with view actions A and B: A, B, null,
		// CreateDocumentFromPages, SplitDocument, DuplicateSelectedPages, DecryptPages, null,
		// DeleteSelectedNodes.
		List<AbstractContextAction> actions = new ArrayList<AbstractContextAction>();
		if (viewActions != null) {
			List<AbstractContextAction> fromView = viewActions.createActions(cp, actionNode);
			// The separator after the view's actions is added only when it supplied some, so an
			// empty or null list leaves none behind.
			if (fromView != null && !fromView.isEmpty()) {
				actions.addAll(fromView);
				actions.add(null);
			}
		}
		// The kinds are checked in this order and only the first match adds actions. A null action
		// node matches none of them.
		if (actionNode instanceof Page) {
			actions.add(new CreateDocumentFromPagesAction(cp));
			actions.add(new SplitDocumentAction(cp));
			actions.add(new DuplicateSelectedPagesAction(cp));
			actions.add(new DecryptPagesAction(cp));
		} else if (actionNode instanceof Document) {
			actions.add(new SplitFolderAction(cp));
			actions.add(new SplitNodesEveryXAction(cp, 0));
			actions.add(new MergeSelectedDocumentsAction(cp));
			actions.add(new DuplicateSelectedDocumentsAction(cp));
		} else if (actionNode instanceof Folder) {
			actions.add(new NewFolderBeforeAction(cp));
			actions.add(new NewFolderAfterAction(cp));
			actions.add(new NewDocumentInFolderAction(cp));
			actions.add(new MergeSelectedFoldersAction(cp));
			actions.add(new DuplicateSelectedFoldersAction(cp));
		} else if (actionNode instanceof Batch) {
			actions.add(new NewFolderAction(cp));
			actions.add(new NewDocumentInEmptyBatchAction(cp));
			actions.add(new FindNodesAction(cp, selectionSetter));
		}
		// Batches and a null action node get no delete entry; every other node gets one, even a
		// kind not matched above.
		if (!(actionNode instanceof Batch) && actionNode != null) {
			actions.add(null);
			actions.add(new DeleteSelectedNodesAction(cp));
		}
		return actions;
	}

	/**
	 * Snapshot context given to menu actions. The selection list is stored as passed in, not
	 * copied.
	 */
	private static class MenuSelectionContext implements ContextProvider {
		final List selectedNodes;
		final WNode actionNode;
		final ContextActionManager owner;

		MenuSelectionContext(ContextActionManager manager, final List selectedNodes, final WNode actionNode) {
			this.owner = manager;
			this.selectedNodes = selectedNodes;
			this.actionNode = actionNode;
		}

		@Override
		public List<WNode> getSelection() {
			// A null selection becomes a fresh empty list on each call, which keeps the never-null
			// rule.
			if (this.selectedNodes != null) {
				return this.selectedNodes;
			}
			return new ArrayList<WNode>();
		}

		@Override
		public WNode getActionNode() {
			return this.actionNode;
		}

		@Override
		public Batch getSingleBatch() {
			// Only a selection of exactly one Batch counts as a single batch. A batch among other
			// nodes, or an empty selection, gives null.
			if (this.selectedNodes != null && this.selectedNodes.size() == 1 && this.selectedNodes.get(0) instanceof Batch) {
				return (Batch)this.selectedNodes.get(0);
			}
			return null;
		}
	}
}
