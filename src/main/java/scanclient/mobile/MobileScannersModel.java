/*
 * Keeps an ordered list of service infos for a Swing list and reports every insert, replace or
 * removal to each registered listener as a one-row interval event. Rows are matched with indexOf,
 * so two infos count as the same row whenever AugmentedServiceInfo.equals says so.
 */
package scanclient.mobile;

import java.util.ArrayList;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * List model holding mobile scanner service infos.
 */
public class MobileScannersModel implements ListModel {

	private ArrayList<AugmentedServiceInfo> m_data;
	private ArrayList<ListDataListener> m_listeners;

	public MobileScannersModel() {
		m_data = new ArrayList<AugmentedServiceInfo>();
		m_listeners = new ArrayList<ListDataListener>();
	}

	public void add(AugmentedServiceInfo info) {
		// An equal entry already in the list is replaced at its index and reported as changed, so
		// add never creates a duplicate. Otherwise the info is appended: with 3 rows it goes to
		// index 3, and INTERVAL_ADDED is fired for 3..3.
		int index = m_data.indexOf(info);
		if (index != -1) {
			m_data.set(index, info);
			fireRowModified(index);
			return;
		}
		m_data.add(info);
		fireRowAdded(m_data.size() - 1);
	}

	public void modified(AugmentedServiceInfo info) {
		int index = m_data.indexOf(info);
		// An info not already in the list is ignored; modified never adds a row.
		if (index != -1) {
			m_data.set(index, info);
			fireRowModified(index);
		}
	}

	public void removed(AugmentedServiceInfo info) {
		int index = m_data.indexOf(info);
		if (index != -1) {
			// Only the first equal entry is removed, and the event carries the index it held
			// before removal.
			m_data.remove(index);
			fireRowDeleted(index);
		}
	}

	@Override
	public int getSize() {
		return m_data.size();
	}

	@Override
	public AugmentedServiceInfo getElementAt(int index) {
		return m_data.get(index);
	}

	@Override
	public void addListDataListener(ListDataListener listener) {
		m_listeners.add(listener);
	}

	@Override
	public void removeListDataListener(ListDataListener listener) {
		m_listeners.remove(listener);
	}

	protected void fireRowAdded(int index) {
		ListDataEvent event = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index);
		for (ListDataListener listener : m_listeners) {
			listener.intervalAdded(event);
		}
	}

	protected void fireRowModified(int index) {
		ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, index, index);
		for (ListDataListener listener : m_listeners) {
			listener.contentsChanged(event);
		}
	}

	protected void fireRowDeleted(int index) {
		ListDataEvent event = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index, index);
		for (ListDataListener listener : m_listeners) {
			listener.intervalRemoved(event);
		}
	}

}
