/*
 * Manages the ordered menu item definitions held in a list model. setMenuDefinition loads them
 * from a menu definition, the buttons add, edit, delete and reorder them, and save writes them
 * back in list order. Groups and filters from initData are only passed on to the item dialog.
 * addActionButtons places the buttons in an outer button bar, and updateButtons keeps them in step
 * with the selection through the list's selection listener.
 */
package scanclient.gui.admin;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import scanclient.gui.admin.model.AdminTexts;
import scanclient.model.auth.Group;

import daltetec.custom.CustomBatchMenuDefinition;
import daltetec.custom.CustomGetNodesDefinition;
import daltetec.filter.BatchInfoFilter;
import daltetec.gui.components.PanelEx;

/**
 * The items of the custom batch menu, in menu order; each is edited in the BatchMenuItemDialog.
 */
public class BatchMenuItemsAdminPanel extends PanelEx {
	private final DefaultListModel<CustomGetNodesDefinition> items = new DefaultListModel<>();
	private final JList<CustomGetNodesDefinition> lstItems = new JList<>(items);
	private final JButton cmdNew = new JButton();
	private final JButton cmdEdit = new JButton();
	private final JButton cmdDelete = new JButton();
	private final JButton cmdUp = new JButton();
	private final JButton cmdDown = new JButton();
	/**
	 * Empty lists by default, so the item dialog can open even before initData is called.
	 */
	private List<Group> groups = new ArrayList<>();
	private List<BatchInfoFilter> filters = new ArrayList<>();

	public BatchMenuItemsAdminPanel() {
		super(new BorderLayout());
		lstItems.setName("lstMenuItems");
		add(new JScrollPane(lstItems), BorderLayout.CENTER);
		// A fresh definition is added to the list only if its dialog ends with OK.
		cmdNew.addActionListener(e -> edit(new CustomGetNodesDefinition(), true));
		cmdEdit.addActionListener(e -> {
			if (lstItems.getSelectedValue() != null) {
				edit(lstItems.getSelectedValue(), false);
			}
		});
		cmdDelete.addActionListener(e -> delete());
		cmdUp.addActionListener(e -> move(-1));
		cmdDown.addActionListener(e -> move(1));
		lstItems.addListSelectionListener(e -> updateButtons());
		translate();
		updateButtons();
	}

	@Override
	public void translate() {
		super.translate();
		cmdNew.setText(AdminTexts.text(this, "New..."));
		cmdEdit.setText(AdminTexts.text(this, "Edit..."));
		cmdDelete.setText(AdminTexts.text(this, "Delete"));
		cmdUp.setText(AdminTexts.text(this, "Up"));
		cmdDown.setText(AdminTexts.text(this, "Down"));
	}

	/** Puts the buttons of this panel into the button bar of the dialog. */
	public void addActionButtons(JPanel buttons, String constraints) {
		JPanel pnl = new JPanel();
		pnl.setOpaque(false);
		pnl.add(cmdNew);
		pnl.add(cmdEdit);
		pnl.add(cmdDelete);
		pnl.add(cmdUp);
		pnl.add(cmdDown);
		buttons.add(pnl, constraints);
	}

	public void initData(List<Group> groups, List<BatchInfoFilter> filters) {
		this.groups = groups;
		this.filters = filters;
	}

	public void setMenuDefinition(CustomBatchMenuDefinition definition) {
		items.clear();
		for (CustomGetNodesDefinition item : definition.getNextNodesDefs()) {
			items.addElement(item);
		}
		updateButtons();
	}

	/** Takes the items over into the menu definition. */
	public void save(CustomBatchMenuDefinition definition) {
		// Works on the list returned by getNextNodesDefs, clearing it and then refilling it from
		// the model in display order.
		definition.getNextNodesDefs().clear();
		for (int i = 0; i < items.size(); i++) {
			definition.getNextNodesDefs().add(items.get(i));
		}
	}

	private List<CustomGetNodesDefinition> allItems() {
		List<CustomGetNodesDefinition> all = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			all.add(items.get(i));
		}
		return all;
	}

	private void edit(CustomGetNodesDefinition item, boolean newItem) {
		BatchMenuItemDialog dlg = new BatchMenuItemDialog(SwingUtilities.getWindowAncestor(this), true, false, isEnabled(), null);
		// The dialog gets a copy of all current items, including the one being edited.
		dlg.init(groups, filters, allItems());
		dlg.setDefinition(item, newItem);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		dlg.dispose();
		// On OK a new item is appended, and the item is then selected and scrolled into view;
		// repaint redraws its row in case its text changed.
		if (dlg.OK) {
			if (newItem) {
				items.addElement(item);
			}
			lstItems.setSelectedValue(item, true);
			lstItems.repaint();
		}
	}

	private void delete() {
		CustomGetNodesDefinition item = lstItems.getSelectedValue();
		// The doubled quotes are MessageFormat's escape for a single quote, so an item named Inbox
		// gives: Delete the menu item 'Inbox'?
		if (item != null && JOptionPane.showConfirmDialog(this, AdminTexts.text(this, "Delete the menu item ''{0}''?", item.getName()),
				AdminTexts.text(this, "Delete"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			items.removeElement(item);
		}
	}

	private void move(int delta) {
		int index = lstItems.getSelectedIndex();
		int target = index + delta;
		// Nothing moves without a selection or past either end. With three items and index 2
		// selected, Down gives target 3 and returns, while Up removes the item and reinserts it at
		// 1.
		if (index < 0 || target < 0 || target >= items.size()) {
			return;
		}
		CustomGetNodesDefinition item = items.remove(index);
		items.add(target, item);
		lstItems.setSelectedIndex(target);
	}

	private void updateButtons() {
		// Up is off on the first row and Down on the last; updateButtons never changes New.
		boolean selected = lstItems.getSelectedValue() != null;
		cmdEdit.setEnabled(selected);
		cmdDelete.setEnabled(selected);
		cmdUp.setEnabled(selected && lstItems.getSelectedIndex() > 0);
		cmdDown.setEnabled(selected && lstItems.getSelectedIndex() < items.size() - 1);
	}
}
