/*
 * Shows a list of groups as a tree of group, document and page nodes, and edits the pages through
 * a context menu. setGroups rebuilds the whole tree and stores the groups with the class-status
 * model. Adding or deleting a page rebuilds the tree again through refresh, while class and
 * classifier changes only repaint, because labels are computed from the pages and the model at
 * paint time. Each edit changes the page objects first and then informs the optional
 * PageTypesListener. setGroups must run before any menu action, because refresh and setPageClsId
 * read the stored groups.
 */
package scanclient.gui.designer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.miriria.tc.model.object.PagePosition;

import scanclient.gui.admin.model.AdminTexts;

import daltetec.gui.components.PanelEx;
import daltetec.model.cognition.CDocument;
import daltetec.model.cognition.CGroup;
import daltetec.model.cognition.CObjBase;
import daltetec.model.cognition.CPage;

/**
 * The document types of a classification project: groups, their documents and the pages with
 * their page class and the classifiers the class is enabled for. The context menu of a node adds
 * and deletes pages, changes a page's class, and switches its classifiers and whether it is
 * optional for identification; the listener is told of each change.
 */
public class DocumentTypesPanel extends PanelEx {
	/** which classifiers a page class is enabled for */
	public interface ClassStatusesModel {
		/**
		 * Number of classifiers; the menu and the node labels show this many entries.
		 */
		int getCount();

		/**
		 * Per-classifier flags for a class id, indexed by classifier. A null array, a missing
		 * index or a null flag all count as disabled.
		 */
		Boolean[] getEnabled(String selectedClsId);

		String[] getClassifierNames();
	}

	private final PageTypesListener listener;
	private final JTree tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
	private ClassStatusesModel classStatuses;
	private List<CGroup> groups;
	private Consumer<CDocument> documentSelectionListener;

	/** @param listener told of the page the user selects and of the changes of pages (may be null) */
	public DocumentTypesPanel(PageTypesListener listener) {
		super(new BorderLayout());
		this.listener = listener;
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new TypesRenderer());
		tree.addTreeSelectionListener(e -> {
			// Only the node's own object is checked here. Selecting a group sends null to both
			// listeners, and selecting a page sends null as the document.
			Object object = selectedObject();
			if (this.listener != null) {
				this.listener.pageSelected(object instanceof CPage ? (CPage) object : null);
			}
			if (documentSelectionListener != null) {
				documentSelectionListener.accept(object instanceof CDocument ? (CDocument) object : null);
			}
		});
		tree.addMouseListener(new PopupTrigger());
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	/** @param listener told of the document the user selects (null: none selected) */
	public void setDocumentSelectionListener(Consumer<CDocument> listener) {
		documentSelectionListener = listener;
	}

	private Object selectedObject() {
		Object node = tree.getLastSelectedPathComponent();
		return node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
	}

	/** @return the document of the selected document or page node, null for none */
	private CDocument selectedDocument() {
		Object node = tree.getLastSelectedPathComponent();
		// Walks up from the selected node, so a page node yields the document above it. A group
		// node climbs to the root, whose user object is null, and the method returns null.
		while (node instanceof DefaultMutableTreeNode) {
			if (((DefaultMutableTreeNode) node).getUserObject() instanceof CDocument) {
				return (CDocument) ((DefaultMutableTreeNode) node).getUserObject();
			}
			node = ((DefaultMutableTreeNode) node).getParent();
		}
		return null;
	}

	/** Adds a page of the class to the document. */
	void addPage(CDocument document, String clsId) {
		// New pages accept any position. The class id is used as given, so a page can start a
		// class no other page has.
		CPage page = new CPage(clsId, PagePosition.Any);
		document.addPage(page);
		// The tree is rebuilt before the listener is told. Rebuilding replaces the model, which
		// drops the current selection and expands every row again.
		refresh();
		if (listener != null) {
			listener.pageAdded(page);
		}
	}

	void deletePage(CDocument document, CPage page) {
		document.removePage(page);
		refresh();
		if (listener != null) {
			listener.pageDeleted(page);
		}
	}

	/**
	 * Gives the page another class: a class id no page has yet renames the page's class (on all
	 * its pages), a known one moves the page into that class.
	 */
	void setPageClsId(CPage page, String clsId) {
		String oldId = page.getClsId();
		// Whether the id is known is decided before any page changes. Example: with pages of
		// classes A, A and B, giving the first A page the id B moves only that page, while giving
		// it C renames both A pages to C and passes true as the third argument.
		boolean known = groups.stream().flatMap(g -> g.getDocuments().stream()).flatMap(d -> d.getPages().stream())
				.anyMatch(p -> clsId.equals(p.getClsId()));
		if (known) {
			page.setClsId(clsId);
		}
		else {
			groups.stream().flatMap(g -> g.getDocuments().stream()).flatMap(d -> d.getPages().stream())
					.filter(p -> oldId != null && oldId.equals(p.getClsId())).forEach(p -> p.setClsId(clsId));
			page.setClsId(clsId);
		}
		if (listener != null) {
			listener.pageClsIdUpdated(oldId, clsId, !known);
		}
		// Only labels change, so a repaint is enough, and the tree keeps its selection and
		// expansion.
		tree.repaint();
	}

	void setClassifierEnabled(CPage page, int clsIdx, boolean enabled) {
		// Nothing is stored here. The labels show the new state only if the listener changes what
		// the class-status model returns, and the repaint then picks it up.
		if (listener != null) {
			listener.pageClsEnabledForClassifier(clsIdx, page, enabled);
		}
		tree.repaint();
	}

	void setOptionalForIdentification(CPage page, boolean optional) {
		// There is no repaint because node labels do not show this flag; the menu check box reads
		// it again each time the menu is built.
		page.setOptionalForIdentification(optional);
		if (listener != null) {
			listener.optionalForIdentificationChanged(page);
		}
	}

	private void refresh() {
		// Rebuilds from the stored groups and model, so setGroups must have been called first.
		setGroups(groups, classStatuses);
	}

	/** the context menu of the node under the mouse */
	private JPopupMenu createMenu() {
		JPopupMenu menu = new JPopupMenu();
		CDocument document = selectedDocument();
		Object object = selectedObject();
		// Offered for both document and page nodes; for a page node, the new page goes into the
		// page's document.
		if (document != null) {
			JMenuItem add = new JMenuItem(AdminTexts.text(this, "Add page..."));
			add.addActionListener(e -> {
				String clsId = JOptionPane.showInputDialog(this, AdminTexts.text(this, "Page class"));
				// Cancel returns null and is ignored, as is a blank entry; the id is trimmed
				// before use.
				if (clsId != null && !clsId.isBlank()) {
					addPage(document, clsId.trim());
				}
			});
			menu.add(add);
		}
		if (object instanceof CPage) {
			CPage page = (CPage) object;
			JMenuItem delete = new JMenuItem(AdminTexts.text(this, "Delete page"));
			delete.addActionListener(e -> deletePage(document, page));
			menu.add(delete);
			JMenuItem cls = new JMenuItem(AdminTexts.text(this, "Page class..."));
			cls.addActionListener(e -> {
				String clsId = JOptionPane.showInputDialog(this, AdminTexts.text(this, "Page class"), page.getClsId());
				// The dialog starts with the current id. An id unchanged after trimming does
				// nothing, so setPageClsId never runs with the page's own id.
				if (clsId != null && !clsId.isBlank() && !clsId.trim().equals(page.getClsId())) {
					setPageClsId(page, clsId.trim());
				}
			});
			menu.add(cls);
			JCheckBoxMenuItem optional = new JCheckBoxMenuItem(AdminTexts.text(this, "Optional for identification"), page.isOptionalForIdentification());
			optional.addActionListener(e -> setOptionalForIdentification(page, optional.isSelected()));
			menu.add(optional);
			if (classStatuses != null && classStatuses.getCount() > 0) {
				menu.addSeparator();
				Boolean[] enabled = classStatuses.getEnabled(page.getClsId());
				String[] names = classStatuses.getClassifierNames();
				for (int i = 0; i < classStatuses.getCount(); i++) {
					int idx = i;
					// The check state is read from the model when the menu is built, so each popup
					// shows the current state.
					JCheckBoxMenuItem item = new JCheckBoxMenuItem(names[i], enabled != null && i < enabled.length && Boolean.TRUE.equals(enabled[i]));
					item.addActionListener(e -> setClassifierEnabled(page, idx, item.isSelected()));
					menu.add(item);
				}
			}
		}
		return menu;
	}

	public void setGroups(List<CGroup> groups, ClassStatusesModel classStatuses) {
		this.groups = groups;
		this.classStatuses = classStatuses;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		// groups must not be null, or this loop throws.
		for (CGroup group : groups) {
			DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
			root.add(groupNode);
			for (CDocument document : group.getDocuments()) {
				DefaultMutableTreeNode documentNode = new DefaultMutableTreeNode(document);
				groupNode.add(documentNode);
				for (CPage page : document.getPages()) {
					documentNode.add(new DefaultMutableTreeNode(page));
				}
			}
		}
		tree.setModel(new DefaultTreeModel(root));
		// getRowCount grows as rows expand, because an expanded row's children follow it. This
		// single pass therefore also reaches and expands the document nodes under each group.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
	}

	/** @return the text of a node: its name, for pages also the class and its classifiers */
	String textOf(Object object) {
		if (object instanceof CPage) {
			CPage page = (CPage) object;
			// A page without a name is labelled with its class id.
			StringBuilder text = new StringBuilder(page.getName() != null ? page.getName() : page.getClsId());
			text.append(" (").append(page.getPos()).append(')');
			if (classStatuses != null && classStatuses.getCount() > 0) {
				Boolean[] enabled = classStatuses.getEnabled(page.getClsId());
				String[] names = classStatuses.getClassifierNames();
				for (int i = 0; i < classStatuses.getCount() && i < names.length; i++) {
					boolean on = enabled != null && i < enabled.length && Boolean.TRUE.equals(enabled[i]);
					// Example: an unnamed page of class invoice, with classifiers OCR and Layout
					// flagged true and null, gives invoice, its position in parentheses, then [OCR
					// followed by a check mark, Layout -].
					text.append(i == 0 ? " [" : ", ").append(names[i]).append(on ? " \u2713" : " -");
				}
				text.append(']');
			}
			return text.toString();
		}
		return object instanceof CObjBase ? ((CObjBase) object).getName() : String.valueOf(object);
	}

	private class PopupTrigger extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			// Both press and release are checked, because platforms differ on which one is the
			// popup trigger.
			show(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			show(e);
		}

		private void show(MouseEvent e) {
			if (e.isPopupTrigger()) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path != null) {
					// The node under the mouse is selected first, because createMenu works from
					// the selection.
					tree.setSelectionPath(path);
					JPopupMenu menu = createMenu();
					// A group node gets no items, and an empty menu is not shown.
					if (menu.getComponentCount() > 0) {
						menu.show(tree, e.getX(), e.getY());
					}
				}
			}
		}
	}

	private class TypesRenderer extends DefaultTreeCellRenderer {
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Object object = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
			// The text from textOf is passed to the default renderer as the value, so nodes keep
			// the default icons and selection colours.
			return super.getTreeCellRendererComponent(tree, textOf(object), selected, expanded, leaf, row, hasFocus);
		}
	}
}
