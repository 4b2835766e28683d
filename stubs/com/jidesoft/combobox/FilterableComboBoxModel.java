// Stand-in for the commercial JIDE Grids class com.jidesoft.combobox.FilterableComboBoxModel (no registry serves it).
package com.jidesoft.combobox;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import com.jidesoft.filter.Filter;

/** Shows the elements of another combo box model that no enabled filter hides. */
public class FilterableComboBoxModel extends AbstractListModel<Object> implements MutableComboBoxModel<Object>, ListDataListener {
	private final ListModel<?> model;
	private final List<Filter<Object>> filters = new ArrayList<>();
	private boolean filtersApplied;
	private int[] indexes = new int[0];
	private Object selected;

	public FilterableComboBoxModel(ListModel<?> model) {
		this.model = model;
		model.addListDataListener(this);
		if (model instanceof ComboBoxModel) {
			selected = ((ComboBoxModel<?>) model).getSelectedItem();
		}
		refresh();
	}

	public ListModel<?> getActualModel() {
		return model;
	}

	@SuppressWarnings("unchecked")
	public void addFilter(Filter<?> filter) {
		filters.add((Filter<Object>) filter);
	}

	public void removeFilter(Filter<?> filter) {
		filters.remove(filter);
	}

	public void clearFilters() {
		filters.clear();
	}

	public void setFiltersApplied(boolean applied) {
		this.filtersApplied = applied;
		refresh();
	}

	public boolean isFiltersApplied() {
		return filtersApplied;
	}

	/** Filters the actual model again. */
	public void refresh() {
		List<Integer> list = new ArrayList<>();
		for (int i = 0; i < model.getSize(); i++) {
			if (!isFiltered(model.getElementAt(i))) {
				list.add(i);
			}
		}
		indexes = list.stream().mapToInt(Integer::intValue).toArray();
		fireContentsChanged(this, -1, -1);
	}

	private boolean isFiltered(Object value) {
		if (!filtersApplied) {
			return false;
		}
		for (Filter<Object> f : filters) {
			if (f.isEnabled() && f.isValueFiltered(value)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getSize() {
		return indexes.length;
	}

	@Override
	public Object getElementAt(int index) {
		return index >= 0 && index < indexes.length ? model.getElementAt(indexes[index]) : null;
	}

	@Override
	public void setSelectedItem(Object item) {
		selected = item;
		if (model instanceof ComboBoxModel) {
			((ComboBoxModel<?>) model).setSelectedItem(item);
		}
		fireContentsChanged(this, -1, -1);
	}

	@Override
	public Object getSelectedItem() {
		return selected;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addElement(Object item) {
		((MutableComboBoxModel<Object>) model).addElement(item);
	}

	@Override
	public void removeElement(Object item) {
		((MutableComboBoxModel<?>) model).removeElement(item);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void insertElementAt(Object item, int index) {
		((MutableComboBoxModel<Object>) model).insertElementAt(item, index);
	}

	@Override
	public void removeElementAt(int index) {
		((MutableComboBoxModel<?>) model).removeElementAt(indexes[index]);
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		refresh();
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		refresh();
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		if (model instanceof ComboBoxModel) {
			selected = ((ComboBoxModel<?>) model).getSelectedItem();
		}
		refresh();
	}
}
