// Stand-in for the commercial JIDE Grids class com.jidesoft.combobox.SortableComboBoxModel (no registry serves it).
package com.jidesoft.combobox;

import javax.swing.ComboBoxModel;

import com.jidesoft.list.SortableListModel;

/** A combo box model showing another one sorted ascending by text; it sorts again on each change. */
public class SortableComboBoxModel extends SortableListModel implements ComboBoxModel<Object> {
	private final ComboBoxModel<?> comboModel;

	public SortableComboBoxModel(ComboBoxModel<?> model) {
		super(model);
		this.comboModel = model;
		setAutoResort(true);
		sort(SORT_ASCENDING);
	}

	@Override
	public void setSelectedItem(Object item) {
		comboModel.setSelectedItem(item);
	}

	@Override
	public Object getSelectedItem() {
		return comboModel.getSelectedItem();
	}
}
