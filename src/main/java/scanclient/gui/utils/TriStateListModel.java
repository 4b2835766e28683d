/*
 * Wraps each item in a DefaultTriStateObject and keeps the wrappers in a list. List events fire
 * for additions and for state changes made through this class's methods; changes made directly on
 * the wrappers fire nothing. Queries return the bare items in a given state, in list order.
 */
package scanclient.gui.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List model of items with a check state.
 */
public class TriStateListModel<T> extends AbstractListModel<TriStateObject.DefaultTriStateObject<T>> {

	protected List<TriStateObject.DefaultTriStateObject<T>> modelItems = new ArrayList<>();
	/**
	 * Only read by its getter. The wrappers made by addItem never get allowMixedState called, so
	 * MIXED passed to the setters here is stored as UNCHECKED.
	 */
	protected boolean mixedStateAllowed;

	public TriStateListModel() {
	}

	public TriStateListModel(List<T> items) {
		for (T item : items) {
			addItem(item);
		}
	}

	/** True when items may show the mixed state. */
	public boolean isMixedStateAllowed() {
		return mixedStateAllowed;
	}

	public void addItem(T item) {
		modelItems.add(new TriStateObject.DefaultTriStateObject<T>(item));
		// Fires for the single new last index; for example, the third item added gives the
		// interval 2 to 2.
		fireIntervalAdded(this, modelItems.size() - 1, modelItems.size() - 1);
	}

	@Override
	public int getSize() {
		return modelItems.size();
	}

	@Override
	public TriStateObject.DefaultTriStateObject<T> getElementAt(int index) {
		return modelItems.get(index);
	}

	public void setAllElementsAtState(int state) {
		for (TriStateObject.DefaultTriStateObject<T> o : modelItems) {
			o.setState(state);
		}
		// An empty list fires nothing, since the range 0 to -1 would not be a valid interval.
		if (!modelItems.isEmpty()) {
			fireContentsChanged(this, 0, modelItems.size() - 1);
		}
	}

	public void setElementsAtState(Collection<? extends T> items, int state) {
		for (int i = 0; i < modelItems.size(); i++) {
			// Matched with contains on the given collection, so equals decides. Each matching row
			// fires its own change event.
			if (items.contains(modelItems.get(i).getObject())) {
				modelItems.get(i).setState(state);
				fireContentsChanged(this, i, i);
			}
		}
	}

	public List<T> getAllElementsAtState(int state) {
		List<T> res = new ArrayList<T>();
		for (TriStateObject.DefaultTriStateObject<T> o : modelItems) {
			if (o.getState() == state) {
				res.add(o.getObject());
			}
		}
		return res;
	}
}
