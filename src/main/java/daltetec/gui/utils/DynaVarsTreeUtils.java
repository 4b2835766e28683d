/*
 * Builds a popup tree of insertable variables from an IInfoProvider and sends a pick in it to a
 * callback. createTree makes one labeled branch per requested NODE kind, each leaf holding a
 * VarItem with a display label and the bare variable name. createPopup shows that tree and passes
 * the picked leaf to an INodeAction, and showVariablesPopup supplies an action that writes
 * "${name}" into a text component.
 */
package daltetec.gui.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.jidesoft.popup.JidePopup;

import daltetec.gui.GuiConfig;
import daltetec.model.release.IInfoProvider;

/**
 * Popup tree of the variables ("${NAME}") that can be put into name expressions and other texts:
 * the common variables, the index fields and the out variables of earlier releases.
 */
public class DynaVarsTreeUtils {

	private static final String SECTION = "DynaVarsTreeUtils";

	/** Branches of the variable tree. */
	public enum NODE {
		/** Clears the text. */
		CLEAR,
		/** The common variables. */
		COMMONVARS,
		/** The index fields of the class. */
		IDXFIELDS,
		/** The index fields of all classes. */
		IDXFIELDS_ALLCLASSES,
		/** The out variables of the release configurations run before. */
		OUTVARS,
		/** The index fields as referenced from a child node. */
		PARENTREF
	}

	/** Told about the variable the user picked (value: the variable name, empty for CLEAR). */
	public interface INodeAction {
		void pickedNode(DefaultMutableTreeNode node, String value);
	}

	/** A leaf of the tree: label and the name it stands for. */
	private static class VarItem {
		final NODE branch;
		final String label;
		final String value;

		VarItem(NODE branch, String label, String value) {
			this.branch = branch;
			this.label = label;
			this.value = value;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private static String tr(String key) {
		return GuiConfig.getTranslatedString(key, SECTION);
	}

	/** Info provider with the common variables only. */
	public static IInfoProvider createInfoProviderForCommonVarsOnly() {
		return new IndexClassInfoProviderImpl(null);
	}

	/** Builds the tree of the given branches (all when none are given). */
	static DefaultMutableTreeNode createTree(IInfoProvider info, NODE... nodes) {
		// With no arguments every branch comes in enum order; otherwise branches appear in the
		// order given.
		List<NODE> wanted = Arrays.asList(nodes == null || nodes.length == 0 ? NODE.values() : nodes);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		for (NODE n : wanted) {
			if (n == NODE.CLEAR) {
				// CLEAR is a leaf directly under the root with an empty value; allowsChildren
				// false marks it as a leaf in the model createPopup builds, which asks
				// allowsChildren.
				root.add(new DefaultMutableTreeNode(new VarItem(n, tr(n.name()), ""), false));
				continue;
			}
			DefaultMutableTreeNode branch = new DefaultMutableTreeNode(tr(n.name()));
			switch (n) {
			case COMMONVARS:
				for (String v : info.getDefaultVars())
					branch.add(new DefaultMutableTreeNode(new VarItem(n, v, v), false));
				break;
			case IDXFIELDS:
			case IDXFIELDS_ALLCLASSES:
			// All three kinds list the same fields from getIndexFieldsInformation; only the branch
			// label and the NODE stored in each VarItem differ.
			case PARENTREF:
				for (IInfoProvider.IField f : info.getIndexFieldsInformation())
					branch.add(new DefaultMutableTreeNode(new VarItem(n, f.getName(), f.getName()), false));
				break;
			case OUTVARS:
				// The label also names the release configuration, but the inserted value is the
				// variable name alone.
				List<IInfoProvider.IOutVar> outVars = info.getPreviousOutVars();
				if (outVars != null)
					for (IInfoProvider.IOutVar o : outVars)
						branch.add(new DefaultMutableTreeNode(new VarItem(n,
								o.getReleaseConfigurationName() + ": " + o.getVarName(), o.getVarName()), false));
				break;
			default:
				break;
			}
			// Branches without leaves are left out, so a provider with no fields shows no field
			// branch.
			if (branch.getChildCount() > 0)
				root.add(branch);
		}
		return root;
	}

	/** Popup with the variable tree; clicking a variable closes it and calls the action. */
	public static JidePopup createPopup(IInfoProvider info, final INodeAction action, NODE... nodes) {
		final JidePopup popup = new JidePopup();
		popup.setLayout(new BorderLayout());
		final JTree tree = new JTree(new DefaultTreeModel(createTree(info, nodes), true));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		// getRowCount grows as rows expand, so the loop also reaches the rows it reveals and every
		// branch ends up open.
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				TreePath p = tree.getPathForLocation(e.getX(), e.getY());
				if (p == null)
					return;
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
				// Branch nodes hold plain label strings, so clicks on them are ignored; only
				// leaves act.
				if (node.getUserObject() instanceof VarItem) {
					// The popup is hidden first, then the action gets the node and its bare value.
					popup.hidePopup();
					action.pickedNode(node, ((VarItem) node.getUserObject()).value);
				}
			}
		});
		JScrollPane sp = new JScrollPane(tree);
		sp.setPreferredSize(new java.awt.Dimension(SwingUtils.adjustForScreenResolution(250),
				SwingUtils.adjustForScreenResolution(300)));
		popup.add(sp, BorderLayout.CENTER);
		popup.setDefaultFocusComponent(tree);
		return popup;
	}

	/**
	 * Puts the picked variable into the text component: CLEAR empties it, a variable replaces the
	 * selection as "${name}".
	 */
	public static void setTextComponentTextFromNodeValue(JTextComponent txt, DefaultMutableTreeNode node, String value) {
		Object uo = node.getUserObject();
		// CLEAR is recognized by its branch, not its value, and empties the whole text rather than
		// the selection.
		if (uo instanceof VarItem && ((VarItem) uo).branch == NODE.CLEAR) {
			txt.setText("");
			return;
		}
		// With no selection the text goes in at the caret; e.g. value NAME inserts "${NAME}".
		txt.replaceSelection("${" + value + "}");
		txt.requestFocusInWindow();
	}

	/** Shows the variable popup below the button; a picked variable goes into the text component. */
	public static void showVariablesPopup(Component button, final JTextComponent txt, IInfoProvider info, NODE... nodes) {
		JidePopup popup = createPopup(info, (node, value) -> setTextComponentTextFromNodeValue(txt, node, value), nodes);
		// Copies the button's orientation so right-to-left layouts apply to the popup too.
		popup.applyComponentOrientation(button.getComponentOrientation());
		SwingUtils.showPopupForButton(popup, button);
	}
}
