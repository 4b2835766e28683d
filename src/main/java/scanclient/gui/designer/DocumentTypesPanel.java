package scanclient.gui.designer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import daltetec.gui.components.PanelEx;
import daltetec.model.cognition.CDocument;
import daltetec.model.cognition.CGroup;
import daltetec.model.cognition.CObjBase;
import daltetec.model.cognition.CPage;

/**
 * The document types of a classification project: groups, their documents and the pages with
 * their page class and the classifiers the class is enabled for.
 */
public class DocumentTypesPanel extends PanelEx {
	/** which classifiers a page class is enabled for */
	public interface ClassStatusesModel {
		int getCount();

		Boolean[] getEnabled(String selectedClsId);

		String[] getClassifierNames();
	}

	private final PageTypesListener listener;
	private final JTree tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
	private ClassStatusesModel classStatuses;

	/** @param listener told of the page the user selects (may be null) */
	public DocumentTypesPanel(PageTypesListener listener) {
		super(new BorderLayout());
		this.listener = listener;
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new TypesRenderer());
		tree.addTreeSelectionListener(e -> {
			Object node = tree.getLastSelectedPathComponent();
			Object page = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
			if (page instanceof CPage && this.listener != null) {
				this.listener.pageSelected((CPage) page);
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	public void setGroups(List<CGroup> groups, ClassStatusesModel classStatuses) {
		this.classStatuses = classStatuses;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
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
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
	}

	/** @return the text of a node: its name, for pages also the class and its classifiers */
	String textOf(Object object) {
		if (object instanceof CPage) {
			CPage page = (CPage) object;
			StringBuilder text = new StringBuilder(page.getName() != null ? page.getName() : page.getClsId());
			text.append(" (").append(page.getPos()).append(')');
			if (classStatuses != null && classStatuses.getCount() > 0) {
				Boolean[] enabled = classStatuses.getEnabled(page.getClsId());
				String[] names = classStatuses.getClassifierNames();
				for (int i = 0; i < classStatuses.getCount() && i < names.length; i++) {
					boolean on = enabled != null && i < enabled.length && Boolean.TRUE.equals(enabled[i]);
					text.append(i == 0 ? " [" : ", ").append(names[i]).append(on ? " \u2713" : " -");
				}
				text.append(']');
			}
			return text.toString();
		}
		return object instanceof CObjBase ? ((CObjBase) object).getName() : String.valueOf(object);
	}

	private class TypesRenderer extends DefaultTreeCellRenderer {
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Object object = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
			return super.getTreeCellRendererComponent(tree, textOf(object), selected, expanded, leaf, row, hasFocus);
		}
	}
}
