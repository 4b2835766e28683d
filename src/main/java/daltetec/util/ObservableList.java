/*
 * An ArrayList that reports its own changes to Swing ListDataListener objects. Each overridden
 * mutator first lets ArrayList make the change, then fires an added, removed or changed event. The
 * event carries the inclusive index range that was touched and reaches listeners from the last
 * registered to the first. Listeners live in a transient EventListenerList, which readObject
 * recreates empty, so registrations do not survive serialization.
 */
package daltetec.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ObservableList<E> extends ArrayList<E> implements List<E>, Serializable
{

	private static final long serialVersionUID = 6765655347556154978L;
	/**
	 * Transient, so serialization skips it; readObject must reassign it, or it would be null after
	 * reading.
	 */
	protected transient EventListenerList listenerList = new EventListenerList();

	public void addListDataListener(ListDataListener l) {
		listenerList.add(ListDataListener.class, l);
	}

	public void removeListDataListener(ListDataListener l) {
		listenerList.remove(ListDataListener.class, l);
	}

	/**
	 * Without this reassignment, a deserialized list would throw NullPointerException at the first
	 * mutation, when a fire method calls getListenerList.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		listenerList = new EventListenerList();
	}

	public ObservableList()
	{

	}

	public ObservableList(Collection<? extends E> collection)
	{
		super(collection);
	}

	public ObservableList(int size)
	{
		super(size);
	}

	@Override
	public boolean add(E e)
	{
		boolean result = super.add(e);
		// After the append the new element sits at size()-1, so adding to a list of 3 fires an
		// event for index 3 to 3.
		fireIntervalAdded(this, size()-1, size()-1);
		return result;
	}

	@Override
	public void add(int index, E element)
	{
		super.add(index, element);
		fireIntervalAdded(this, index, index);
	}

	@Override
	public boolean addAll(Collection<? extends E> c)
	{
		// Size is taken before the append so the event covers exactly the new elements: adding 2
		// items to a list of 3 fires 3 to 4. An empty collection returns false and fires nothing.
		int start = size();
		boolean result = super.addAll(c);
		if (result == true)
			fireIntervalAdded(this, start, size()-1);

		return result;
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> c)
	{
		boolean result = super.addAll(index, c);
		if (result == true)
		{
			// Inserting 2 items at index 1 fires 1 to 2; the elements shifted to the right are not
			// reported separately.
			fireIntervalAdded(this, index, index + c.size() -1);
		}

		return result;
	}

	@Override
	public boolean removeAll(Collection<?> c)
	{
		boolean result = false;
		// Removes every occurrence of each element of c, firing one event per removal.
		for (Object object : c)
		{
			while (remove(object))
				result = true;
		}

		return result;
	}

	@Override
	public boolean remove(Object o)
	{
		// Only the first occurrence is removed, and it goes through remove(int), which fires the
		// event; removeAll therefore loops until this returns false.
		int index = indexOf(o);
		if (index < 0)
		{
			return false;
		}

		remove(index);
		return true;
	}

	@Override
	public E remove(int index)
	{
		E element = super.remove(index);

		fireIntervalRemoved(this, index, index);

		return element;
	}

	@Override
	protected void removeRange(int fromIndex, int toIndex)
	{
		// fromIndex 2 and toIndex 5 remove indexes 2, 3 and 4, so the event covers 2 to 4.
		super.removeRange(fromIndex, toIndex);

		// toIndex is exclusive, the event range is inclusive
		fireIntervalRemoved(this, fromIndex, toIndex - 1);
	}

	@Override
	public void clear()
	{
		// Size is captured first because it is 0 after clearing: clearing 5 elements fires one
		// event for 0 to 4, and an empty list fires none.
		int size = size();

		super.clear();
		if (size > 0) {
			fireIntervalRemoved(this, 0, size-1);
		}
	}

	@Override
	public E set(int index, E element)
	{
		E result = super.set(index, element);
		// set replaces in place, so it reports a content change for that single index rather than
		// a removal plus an addition.
		fireContentsChanged(this, index, index);

		return result;
	}



	public ListDataListener[] getListDataListeners() {
		return listenerList.getListeners(ListDataListener.class);
	}

	public void fireIntervalAdded(Object source, int index0, int index1) {
		Object[] listeners = listenerList.getListenerList();
		ListDataEvent e = null;
		// EventListenerList stores alternating class and listener entries, so the loop steps by
		// two from the last pair, checks the class at i and calls the listener at i+1. The event
		// is created only when a matching listener exists, and all listeners share it.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ListDataListener.class) {
				if (e == null) {
					e = new ListDataEvent(source, ListDataEvent.INTERVAL_ADDED,
							index0, index1);
				}
				((ListDataListener)listeners[i+1]).intervalAdded(e);
			}
		}
	}

	public void fireIntervalRemoved(Object source, int index0, int index1) {
		Object[] listeners = listenerList.getListenerList();
		ListDataEvent e = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ListDataListener.class) {
				if (e == null) {
					e = new ListDataEvent(source, ListDataEvent.INTERVAL_REMOVED,
							index0, index1);
				}
				((ListDataListener)listeners[i+1]).intervalRemoved(e);
			}
		}
	}

	public void fireContentsChanged(Object source, int index0, int index1) {
		Object[] listeners = listenerList.getListenerList();
		ListDataEvent e = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ListDataListener.class) {
				if (e == null) {
					e = new ListDataEvent(source, ListDataEvent.CONTENTS_CHANGED,
							index0, index1);
				}
				((ListDataListener)listeners[i+1]).contentsChanged(e);
			}
		}
	}

	/**
	 * Can return listeners of any type registered in the shared list, but the fire methods notify
	 * only the ListDataListener entries.
	 */
	public <T extends EventListener> T[] getListeners(Class<T> listenerType)
	{
		return listenerList.getListeners(listenerType);
	}
}
