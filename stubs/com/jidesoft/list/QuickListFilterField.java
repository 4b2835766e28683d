// Stand-in for the commercial JIDE Grids class com.jidesoft.list.QuickListFilterField (no registry serves it).
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import com.jidesoft.grid.AbstractQuickFilterField;

/** A quick filter field over a list model; the display model holds the matching elements. */
public class QuickListFilterField extends AbstractQuickFilterField {
	private final FilterableListModel displayModel = new FilterableListModel();

	public QuickListFilterField() {
	}

	public QuickListFilterField(ListModel<?> model) {
		setListModel(model);
	}

	public void setListModel(ListModel<?> model) {
		displayModel.setActualModel(model);
	}

	public ListModel<?> getListModel() {
		return displayModel.model;
	}

	/** @return the filtered model to show in the list */
	public ListModel<Object> getDisplayListModel() {
		return displayModel;
	}

	@Override
	protected void applyFilter() {
		displayModel.refilter();
	}

	@Override
	protected int getDisplayCount() {
		return displayModel.getSize();
	}

	private class FilterableListModel extends AbstractListModel<Object> implements ListDataListener {
		ListModel<?> model = new DefaultListModel<Object>();
		int[] indexes = new int[0];

		void setActualModel(ListModel<?> m) {
			model.removeListDataListener(this);
			model = m != null ? m : new DefaultListModel<Object>();
			model.addListDataListener(this);
			refilter();
		}

		void refilter() {
			int old = indexes.length;
			List<Integer> list = new ArrayList<>();
			for (int i = 0; i < model.getSize(); i++) {
				if (matches(model.getElementAt(i))) {
					list.add(i);
				}
			}
			indexes = list.stream().mapToInt(Integer::intValue).toArray();
			if (old > indexes.length) {
				fireIntervalRemoved(this, indexes.length, old - 1);
			} else if (old < indexes.length) {
				fireIntervalAdded(this, old, indexes.length - 1);
			}
			if (indexes.length > 0) {
				fireContentsChanged(this, 0, indexes.length - 1);
			}
		}

		@Override
		public void intervalAdded(ListDataEvent e) {
			refilter();
		}

		@Override
		public void intervalRemoved(ListDataEvent e) {
			refilter();
		}

		@Override
		public void contentsChanged(ListDataEvent e) {
			refilter();
		}

		@Override
		public int getSize() {
			return indexes.length;
		}

		@Override
		public Object getElementAt(int index) {
			return model.getElementAt(indexes[index]);
		}
	}
}
