/*
 * Builds the batch overview: a vertical scrolling stack of folder panels that hold document
 * panels, plus loose document panels, each showing page thumbnails. The selection lives in three
 * index models, for folders, documents and pages, keyed by each node's level index. Three
 * listeners share mute flags and keep at most one model non-empty by clearing the other two after
 * a change. Folder and document panels are kept in maps by level index so the listeners can
 * repaint them, and refresh rebuilds all panels and maps from the batch.
 */
package scanclient.gui.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JScrollBar;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import daltetec.gui.theme.GuiTheme;
import scanclient.gui.actions.ContextActionManager;
import scanclient.gui.utils.Texts;
import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.Folder;
import scanclient.model.Page;
import scanclient.model.WNode;

/**
 * The batch overview: the folders and documents of the batch with the
 * thumbnails of their pages. Folders, documents and pages are selected in
 * three lists of which only one holds a selection at a time.
 */
public class MultiDocViewer extends JPanel {

	/** Largest thumbnail height. */
	public static final int THUMBHEIGHT_MAX = 400;
	/** Fired with the page to open (double click). */
	public static final String PROP_OPEN_PAGE = "openPage";
	/**
	 * The thumbnail heights of the options menu, in the order of its small, medium and large
	 * entries; the medium one is the default.
	 */
	private static final int[] THUMB_SIZES = { 80, 140, 220 };

	private final ViewerListSelectionModel foldersSelectionModel = new ViewerListSelectionModel();
	private final ViewerListSelectionModel docsSelectionModel = new ViewerListSelectionModel();
	private final ViewerListSelectionModel pagesSelectionModel = new ViewerListSelectionModel();
	private final JPanel content = new JPanel();
	private final JScrollPane scroll = new JScrollPane(content);
	/**
	 * Document panels by level index, rebuilt by refresh; the listeners look them up here to
	 * repaint, and an index with no panel gives null.
	 */
	private final Map<Integer, SingleDocViewer> sdvs = new HashMap<Integer, SingleDocViewer>();
	/**
	 * Folder panels by level index, filled only for folders directly under the batch.
	 */
	private final Map<Integer, FolderViewer> fvs = new HashMap<Integer, FolderViewer>();
	private final Action stickySelectionModeAction;
	private Batch batch;
	private boolean readOnly;
	private int thumbSize = THUMB_SIZES[1];
	/**
	 * Fill colour for selected documents and pages, and handed to folder panels; taken from the
	 * look and feel once, at construction.
	 */
	private Color selectionColor = UIManager.getColor("List.selectionBackground");
	/**
	 * Background handed to folder panels when they are built; applyTheme replaces it and then
	 * rebuilds.
	 */
	private Color basicColor = UIManager.getColor("Panel.background");
	private boolean dark;

	public MultiDocViewer() {
		super(new BorderLayout());
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		add(scroll, BorderLayout.CENTER);
		// Each flag belongs to one model's listener. The other two listeners raise it while they
		// clear that model, so the clear is not echoed back. Each listener takes its own flag
		// first and the other two in its own order, so the arguments must match each constructor.
		MuteFlag mutePages = new MuteFlag();
		MuteFlag muteDocs = new MuteFlag();
		MuteFlag muteFolders = new MuteFlag();
		pagesSelectionModel.addListSelectionListener(new PagesSelectionListener(this, mutePages, muteFolders, muteDocs));
		docsSelectionModel.addListSelectionListener(new DocsSelectionListener(this, muteDocs, muteFolders, mutePages));
		foldersSelectionModel.addListSelectionListener(new FoldersSelectionListener(this, muteFolders, muteDocs, mutePages));
		// A page or document change repaints the whole overview, because the panels paint their
		// highlights from these models when painting.
		pagesSelectionModel.addListSelectionListener(e -> repaint());
		docsSelectionModel.addListSelectionListener(e -> repaint());
		// A click on the background between the panels opens the context menu for the whole batch.
		content.addMouseListener(new ActionsMenuOpener(this));
		setTransferHandler(new PageTransferHandler(this, null, null));
		stickySelectionModeAction = new StickySelectionModeAction();
	}

	public void setBatch(Batch batch) {
		this.batch = batch;
		refresh();
	}

	/** Rebuilds the overview from the batch. */
	public void refresh() {
		// The selection models are left as they are, so the selected indexes apply to the rebuilt
		// panels as long as the level indexes stay the same.
		content.removeAll();
		sdvs.clear();
		fvs.clear();
		if (batch != null) {
			for (int i = 0; i < batch.getChildCount(); i++) {
				WNode child = (WNode) batch.getChildAt(i);
				if (child instanceof Folder) {
					Folder folder = (Folder) child;
					// Only folders and documents directly under the batch get panels; other kinds
					// of child are skipped.
					FolderViewer fv = new FolderViewer(this, folder, dark);
					fv.setColors(basicColor, selectionColor, dark);
					for (Document d : folder.getDocuments()) {
						fv.add(createSDV(d));
					}
					fvs.put(folder.getLevelIndex(), fv);
					content.add(fv);
				} else if (child instanceof Document) {
					content.add(createSDV((Document) child));
				}
			}
		}
		// After removeAll and add, revalidate lays the stack out again, and repaint clears the
		// removed panels from the screen.
		content.revalidate();
		content.repaint();
	}

	private SingleDocViewer createSDV(Document d) {
		SingleDocViewer sdv = new SingleDocViewer(this, d);
		sdvs.put(d.getLevelIndex(), sdv);
		return sdv;
	}

	public void scrollToEnd() {
		// Validating first makes the scroll bar's maximum include panels added since the last
		// layout, so the jump reaches the real end.
		content.validate();
		JScrollBar sb = scroll.getVerticalScrollBar();
		sb.setValue(sb.getMaximum());
	}

	public void applyTheme(GuiTheme theme) {
		basicColor = theme.getBaseColor();
		// The rebuild applies the new colour, since folder panels receive it only when they are
		// created.
		refresh();
	}

	// ---------------------------------------------------------------- selection

	public ViewerListSelectionModel getFoldersSelectionModel() {
		return foldersSelectionModel;
	}

	public ViewerListSelectionModel getDocsSelectionModel() {
		return docsSelectionModel;
	}

	public ViewerListSelectionModel getPagesSelectionModel() {
		return pagesSelectionModel;
	}

	/**
	 * Gives null when no document panel has this level index, such as an anchor index of -1.
	 */
	public SingleDocViewer getNthSDV(int idx) {
		return sdvs.get(idx);
	}

	public FolderViewer getNthFV(int idx) {
		return fvs.get(idx);
	}

	/** The selected pages in batch order. */
	public Page[] getSelectedPages() {
		// Walks the pages of the batch rather than the model, so the result keeps batch order and
		// ignores selected indexes that match no page.
		List<Page> res = new ArrayList<Page>();
		if (batch != null) {
			for (Page p : batch.getPages()) {
				if (pagesSelectionModel.isSelectedIndex(p.getLevelIndex())) {
					res.add(p);
				}
			}
		}
		return res.toArray(new Page[0]);
	}

	/** The selected nodes of the list holding the selection. */
	List<WNode> getSelectedNodes() {
		// Collects folders, then documents, then pages; it does not rely on the listeners having
		// left only one list non-empty.
		List<WNode> res = new ArrayList<WNode>();
		if (batch == null) {
			return res;
		}
		for (Folder f : batch.getFolders()) {
			if (foldersSelectionModel.isSelectedIndex(f.getLevelIndex())) {
				res.add(f);
			}
		}
		for (Document d : batch.getDocuments()) {
			if (docsSelectionModel.isSelectedIndex(d.getLevelIndex())) {
				res.add(d);
			}
		}
		for (Page p : getSelectedPages()) {
			res.add(p);
		}
		return res;
	}

	/** Selects a page or document as a click with the given modifier keys does. */
	void selectNode(WNode node, boolean controlDown, boolean shiftDown) {
		// Any node that is not a page goes to the document model, so the same index means
		// different nodes depending on the node's kind.
		ListSelectionModel sm = node instanceof Page ? pagesSelectionModel : docsSelectionModel;
		int idx = node.getLevelIndex();
		// Control or sticky mode toggles only this index and keeps the rest. Shift with a lead
		// replaces the selection by the range from the lead to here, so with lead 3 a shift-click
		// on 7 selects 3 to 7. Shift without a lead and a plain click select just this index.
		if (controlDown || stickySelectionModeAction.getValue(Action.SELECTED_KEY) == Boolean.TRUE) {
			if (sm.isSelectedIndex(idx)) {
				sm.removeSelectionInterval(idx, idx);
			} else {
				sm.addSelectionInterval(idx, idx);
			}
		} else if (shiftDown && sm.getLeadSelectionIndex() >= 0) {
			sm.setSelectionInterval(sm.getLeadSelectionIndex(), idx);
		} else {
			sm.setSelectionInterval(idx, idx);
		}
	}

	void openPage(Page page) {
		// With null as the old value the event fires every time, even when the same page is opened
		// twice in a row.
		firePropertyChange(PROP_OPEN_PAGE, null, page);
	}

	public boolean isStickySelectionMode() {
		return Boolean.TRUE.equals(stickySelectionModeAction.getValue(Action.SELECTED_KEY));
	}

	public Action getStickySelectionModeAction() {
		return stickySelectionModeAction;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	int getThumbSize() {
		return thumbSize;
	}

	Color getSelectionColor() {
		return selectionColor;
	}

	// ---------------------------------------------------------------- menus

	/** The menu of the overview options (thumbnail size). */
	public JMenu getOptionsMenu() {
		// Builds a new menu on each call, with one radio item per size and the current one
		// preselected. Choosing a size stores it and rebuilds every panel so that the thumbnails
		// are made again at that size.
		JMenu menu = new JMenu(Texts.get("thumbnailSize", "MultiDocViewer"));
		ButtonGroup group = new ButtonGroup();
		String[] names = { "small", "medium", "large" };
		for (int i = 0; i < THUMB_SIZES.length; i++) {
			final int size = THUMB_SIZES[i];
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(Texts.get(names[i], "MultiDocViewer"),
					size == thumbSize);
			item.addActionListener(e -> {
				thumbSize = size;
				refresh();
			});
			group.add(item);
			menu.add(item);
		}
		return menu;
	}

	void showActionsMenu(MouseEvent e) {
		showActionsMenu(e, null);
	}

	/** Shows the context menu of the selection, opened on the given node. */
	void showActionsMenu(MouseEvent e, WNode node) {
		// In read-only mode no menu opens at all, not even the options.
		if (readOnly) {
			return;
		}
		// A right click on a node outside the selection first selects only that node, so the menu
		// acts on what was clicked; a node already selected keeps the selection as it is.
		if (node != null && !getSelectedNodes().contains(node)) {
			selectNode(node, false, false);
		}
		WNode actionNode = node != null ? node : batch;
		// With no batch there is no node to act on, so only the sticky-mode and options entries
		// appear.
		JPopupMenu menu = actionNode == null ? new JPopupMenu()
				: ContextActionManager.getInstance().getContextMenu(getSelectedNodes(), actionNode);
		menu.addSeparator();
		menu.add(new JCheckBoxMenuItem(stickySelectionModeAction));
		menu.add(getOptionsMenu());
		Component c = e.getComponent();
		menu.show(c, e.getX(), e.getY());
	}

	/** Switches the selection mode where each click adds or removes a node. */
	private class StickySelectionModeAction extends AbstractAction {
		StickySelectionModeAction() {
			super(Texts.get("stickySelectionMode", "MultiDocViewer"));
			// Starts off. The check box item built on this action flips SELECTED_KEY, and
			// selectNode and isStickySelectionMode read it.
			putValue(Action.SELECTED_KEY, Boolean.FALSE);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// the check box menu item toggles SELECTED_KEY itself
		}
	}

	/**
	 * Opens the actions menu on press, click or release, because which of these events is the popup
	 * trigger differs by platform.
	 */
	private static class ActionsMenuOpener extends MouseAdapter {

		final MultiDocViewer viewer;

		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger()) {
				viewer.showActionsMenu(e);
			}
		}

		public void mouseClicked(MouseEvent e) {
			if (e.isPopupTrigger()) {
				viewer.showActionsMenu(e);
			}
		}

		public void mouseReleased(MouseEvent e) {
			if (e .isPopupTrigger()) {
				viewer.showActionsMenu(e);
			}
		}

		ActionsMenuOpener(MultiDocViewer viewer) {
			super();
			this.viewer = viewer;
		}
	}

	/**
	 * A flag the three selection listeners of the batch overview share, so that
	 * one clearing another list is not answered by that list's listener.
	 */
	private static class MuteFlag {
		/**
		 * Raised only around one clearSelection call of another listener and lowered right after
		 * it.
		 */
		boolean muted;
	}

	/**
	 * Page selection listener. Selecting pages clears the folder and document selections, so that
	 * together with the other two listeners only one list holds a selection.
	 */
	private static class PagesSelectionListener implements ListSelectionListener {

		/**
		 * Any page change clears the folders and documents, even one that empties the pages or is
		 * still adjusting, unless this listener's own flag is raised.
		 */
		public void valueChanged(ListSelectionEvent e) {
			// Set while another listener clears the pages, so this listener must not clear the other
			// lists in turn.
			if (mutePages.muted) {
				return;
			}

			// While muteFolders is up, the folder listener still repaints the folder it emptied
			// but does not clear documents and pages.
			muteFolders.muted = true;
			viewer.getFoldersSelectionModel().clearSelection(); //selectionListener for folders listens to flag, doesn't clear pages
			muteFolders.muted = false;
			muteDocs.muted = true;
			viewer.getDocsSelectionModel().clearSelection(); //selectionListener for docs listens to flag, doesn't clear pages
			muteDocs.muted = false;

		}

		final MuteFlag mutePages;
		final MuteFlag muteFolders;
		final MuteFlag muteDocs;

		final MultiDocViewer viewer;

		PagesSelectionListener(MultiDocViewer viewer, MuteFlag mutePages, MuteFlag muteFolders, MuteFlag muteDocs) {
			super();
			this.viewer = viewer;
			this.mutePages = mutePages;
			this.muteFolders = muteFolders;
			this.muteDocs = muteDocs;
		}
	}

	/**
	 * Document selection listener. It works like the page listener, clearing folders and pages when
	 * documents are selected.
	 */
	private static class DocsSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			// Only a final, non-empty document selection clears the other lists; an empty
			// selection goes straight to the repaint below.
			if (!viewer.getDocsSelectionModel().isSelectionEmpty()) {
				// The interim events of a selection still in progress are skipped. Only the final
				// event clears the other lists.
				if (e.getValueIsAdjusting()) {
					return;
				}

				int idx = viewer.getDocsSelectionModel().getMinSelectionIndex();

				// Skipped while another listener is clearing the documents, so the clear does not
				// spread back to the other lists.
				if (!muteDocs.muted) {
					muteFolders.muted = true;
					viewer.getFoldersSelectionModel().clearSelection(); //selectionListener for folders listens to flag, doesn't clear docs
					muteFolders.muted = false;
					mutePages.muted = true;
					viewer.getPagesSelectionModel().clearSelection(); //selectionListener for pages listens to flag, doesn't clear docs
					mutePages.muted = false;
				}
			}
			if (viewer.getDocsSelectionModel().isSelectionEmpty()) {
				// repaint the previously selected document as not-selected
				int idx = viewer.getDocsSelectionModel().getAnchorSelectionIndex();
				// The anchor index picks the panel to repaint; an anchor of -1, or one with no
				// panel, gives null and nothing is repainted.
				SingleDocViewer sdv = viewer.getNthSDV(idx);
				if (sdv != null) {
					sdv.repaint();
				}
			}
		}

		final MuteFlag muteDocs;
		final MuteFlag muteFolders;
		final MuteFlag mutePages;

		final MultiDocViewer viewer;

		DocsSelectionListener(MultiDocViewer viewer, MuteFlag muteDocs, MuteFlag muteFolders, MuteFlag mutePages) {
			super();
			this.viewer = viewer;
			this.muteDocs = muteDocs;
			this.muteFolders = muteFolders;
			this.mutePages = mutePages;
		}
	}

	/**
	 * Folder selection listener. Selecting a folder clears the documents and pages. Folders are
	 * repainted whenever the selection gains or loses one.
	 */
	private static class FoldersSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			if (!viewer.getFoldersSelectionModel().isSelectionEmpty()) {
				if (e.getValueIsAdjusting()) {
					return;
				}

				int idx = viewer.getFoldersSelectionModel().getMinSelectionIndex();

				// Only the lowest selected index is repainted, so the newly selected folder draws as
				// selected.
				FolderViewer fv = viewer.getNthFV(idx);
				if (fv != null) {
					fv.repaint();
				}

				// Muted while the page or document listener clears folders, so that clear does not
				// spread back to the other lists.
				if (!this.muteFolders.muted) {
					muteDocs.muted = true;
					viewer.getDocsSelectionModel().clearSelection(); //selectionListener for docs listens to flag, doesn't clear folders
					muteDocs.muted = false;
					mutePages.muted = true;
					viewer.getPagesSelectionModel().clearSelection(); //selectionListener for pages listens to flag, doesn't clear folders
					mutePages.muted = false;
				}
			}
			if (viewer.getFoldersSelectionModel().isSelectionEmpty()) {
				// repaint the previously selected folder as not-selected
				int idx = viewer.getFoldersSelectionModel().getAnchorSelectionIndex();
				FolderViewer fv = viewer.getNthFV(idx);
				if (fv != null) {
					fv.repaint();
				}

			}

		}

		final MuteFlag muteFolders;

		final MuteFlag muteDocs;

		final MuteFlag mutePages;
		final MultiDocViewer viewer;

		FoldersSelectionListener(MultiDocViewer viewer, MuteFlag muteFolders, MuteFlag muteDocs, MuteFlag mutePages){
			super();
			this.viewer = viewer;
			this.muteFolders = muteFolders;
			this.muteDocs = muteDocs;
			this.mutePages = mutePages;
		}

	}
}
