/*
 * Turns a combo box into a list of check boxes. The checked set, kept apart from the model, is the
 * real selection, and setSelectedItem toggles membership in it rather than replacing it. Every
 * change repaints and fires an item event whose item is the array of checked objects in list
 * order. The renderer draws check boxes in the popup and the joined checked items in the closed
 * box. setPopupVisible swallows one close request after a toggle, so the popup stays open for
 * further clicks.
 */
package scanclient.gui.utils;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * Combo box whose list items are check boxes: several items can be checked
 * (or just one in single selection mode). Item events carry the array of the
 * checked items.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CustomizedCheckBoxListComboBox extends JComboBox {

	// Holds the checked items, matched by equality. Insertion order is kept, but readers go by
	// list order instead, and checked items missing from the model are simply not reported.
	private final Set<Object> checked = new LinkedHashSet<Object>();
	private int selectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
	private boolean keepPopupOpen;

	public CustomizedCheckBoxListComboBox() {
		setRenderer(new CheckRenderer());
	}

	/** {@link ListSelectionModel#SINGLE_SELECTION} or a multiple selection mode. */
	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
	}

	@Override
	public void setModel(ComboBoxModel model) {
		if (checked != null) { // null while JComboBox's constructor sets the first model
			checked.clear();
		}
		super.setModel(model);
	}

	/** Checks exactly the given items. */
	public void setSelectedObjects(Object[] objects) {
		checked.clear();
		if (objects != null) {
			checked.addAll(Arrays.asList(objects));
		}
		fireChecked();
	}

	/** The checked items in list order. */
	@Override
	public Object[] getSelectedObjects() {
		List<Object> res = new ArrayList<Object>();
		// Walks the model, so the result follows list order. For example, with {C, A} checked in
		// the list A, B, C, the result is [A, C].
		for (int i = 0; i < getItemCount(); i++) {
			if (checked.contains(getItemAt(i))) {
				res.add(getItemAt(i));
			}
		}
		return res.toArray();
	}

	/** The list positions of the checked items. */
	public int[] getSelectedIndices() {
		List<Integer> res = new ArrayList<Integer>();
		for (int i = 0; i < getItemCount(); i++) {
			if (checked.contains(getItemAt(i))) {
				res.add(i);
			}
		}
		return res.stream().mapToInt(Integer::intValue).toArray();
	}

	@Override
	public void setSelectedItem(Object item) {
		if (item == null) {
			checked.clear();
		} else if (selectionMode == ListSelectionModel.SINGLE_SELECTION) {
			checked.clear();
			checked.add(item);
		} else {
			// In multiple mode the item flips. remove returns false when the item was not checked,
			// and then it is added.
			if (!checked.remove(item)) {
				checked.add(item);
			}
			// Remembered so that the close request the combo box sends after the click is ignored
			// once.
			keepPopupOpen = isPopupVisible();
		}
		fireChecked();
	}

	@Override
	public Object getSelectedItem() {
		Object[] sel = getSelectedObjects();
		// The first checked item in list order stands in for the single selection; null when
		// nothing is checked.
		return sel.length > 0 ? sel[0] : null;
	}

	@Override
	public void setPopupVisible(boolean visible) {
		// Ignores exactly one hide request after a toggle in an open popup, then behaves normally
		// again.
		if (!visible && keepPopupOpen) {
			keepPopupOpen = false;
			return;
		}
		super.setPopupVisible(visible);
	}

	private void fireChecked() {
		repaint();
		// The event's item is the whole array rather than one element, so listeners must treat it
		// as Object[].
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getSelectedObjects(), ItemEvent.SELECTED));
	}

	/** Check boxes in the list, the checked items joined in the box itself. */
	private class CheckRenderer implements ListCellRenderer<Object> {
		private final JCheckBox box = new JCheckBox();
		private final DefaultListCellRenderer label = new DefaultListCellRenderer();

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// An index below zero means the closed box. It shows the checked items joined by
			// commas, e.g. "A, C", drawn as not selected.
			if (index < 0) {
				StringBuilder sb = new StringBuilder();
				for (Object o : getSelectedObjects()) {
					sb.append(sb.length() > 0 ? ", " : "").append(o);
				}
				return label.getListCellRendererComponent(list, sb.toString(), index, false, false);
			}
			box.setText(String.valueOf(value));
			// The tick comes from the checked set, not from the list selection; the list selection
			// only sets the colours.
			box.setSelected(checked.contains(value));
			box.setOpaque(true);
			box.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			box.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			return box;
		}
	}
}
