// Stand-in for the commercial JIDE Grids class com.jidesoft.list.SortableListModel (no registry serves it).
package com.jidesoft.list;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/** Shows the elements of another list model sorted by their text. */
public class SortableListModel extends AbstractListModel<Object> implements ListDataListener {
	public static final int UNSORTED = 0;
	public static final int SORT_ASCENDING = 1;
	public static final int SORT_DESCENDING = 2;

	private final ListModel<?> model;
	private Integer[] indexes = new Integer[0];
	private int sortOrder = UNSORTED;
	private boolean autoResort;

	public SortableListModel(ListModel<?> model) {
		this.model = model;
		model.addListDataListener(this);
		resort();
	}

	public ListModel<?> getActualModel() {
		return model;
	}

	/** Sorts by UNSORTED, SORT_ASCENDING or SORT_DESCENDING. */
	public void sort(int order) {
		this.sortOrder = order;
		resort();
		fireContentsChanged(this, 0, Math.max(0, indexes.length - 1));
	}

	public void sort() {
		sort(SORT_ASCENDING);
	}

	public void unsort() {
		sort(UNSORTED);
	}

	public int getSortOrder() {
		return sortOrder;
	}

	/** Whether a change of the actual model sorts it again. */
	public void setAutoResort(boolean autoResort) {
		this.autoResort = autoResort;
	}

	public boolean isAutoResort() {
		return autoResort;
	}

	public int getActualIndexAt(int index) {
		return index >= 0 && index < indexes.length ? indexes[index] : -1;
	}

	public int getSortedIndexAt(int actualIndex) {
		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i] == actualIndex) {
				return i;
			}
		}
		return -1;
	}

	/** @return the text an element is sorted by */
	protected String convertElementToString(Object element) {
		return element == null ? "" : element.toString();
	}

	private void resort() {
		int n = model.getSize();
		Integer[] idx = new Integer[n];
		for (int i = 0; i < n; i++) {
			idx[i] = i;
		}
		if (sortOrder != UNSORTED) {
			Collator collator = Collator.getInstance();
			Comparator<Integer> cmp = (a, b) -> collator.compare(convertElementToString(model.getElementAt(a)),
					convertElementToString(model.getElementAt(b)));
			Arrays.sort(idx, sortOrder == SORT_DESCENDING ? cmp.reversed() : cmp);
		}
		indexes = idx;
	}

	private void modelChanged() {
		if (autoResort || sortOrder == UNSORTED || indexes.length != model.getSize()) {
			resort();
		}
		fireContentsChanged(this, 0, Math.max(0, Math.max(indexes.length, model.getSize()) - 1));
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		modelChanged();
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		modelChanged();
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		modelChanged();
	}

	@Override
	public int getSize() {
		return indexes.length;
	}

	@Override
	public Object getElementAt(int index) {
		return model.getElementAt(getActualIndexAt(index));
	}
}
