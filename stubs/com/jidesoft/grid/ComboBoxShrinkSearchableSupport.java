// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.ComboBoxShrinkSearchableSupport (no registry serves it).
package com.jidesoft.grid;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import com.jidesoft.combobox.FilterableComboBoxModel;
import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.swing.Searchable;
import com.jidesoft.swing.event.SearchableEvent;

/** While a combo box is searched, its list shrinks to the items containing the searched text. */
public class ComboBoxShrinkSearchableSupport {
	protected final Searchable _searchable;
	private ComboBoxModel<?> originalModel;
	private String searchingText = "";
	private final AbstractFilter<Object> containsFilter = new AbstractFilter<Object>() {
		@Override
		public boolean isValueFiltered(Object value) {
			return !String.valueOf(value).toLowerCase().contains(searchingText.toLowerCase());
		}
	};

	public ComboBoxShrinkSearchableSupport(Searchable searchable) {
		this._searchable = searchable;
		searchable.addSearchableListener(e -> {
			switch (e.getID()) {
			case SearchableEvent.SEARCHABLE_START:
				installFilterableModel();
				break;
			case SearchableEvent.SEARCHABLE_END:
				uninstallFilterableModel();
				break;
			case SearchableEvent.SEARCHABLE_CHANGE:
			case SearchableEvent.SEARCHABLE_MATCH:
			case SearchableEvent.SEARCHABLE_NOMATCH:
				if (e.getSearchingText() != null) {
					applyFilter(e.getSearchingText());
				}
				break;
			default:
				break;
			}
		});
	}

	private JComboBox<Object> getComboBox() {
		@SuppressWarnings("unchecked")
		JComboBox<Object> cb = (JComboBox<Object>) _searchable.getComponent();
		return cb;
	}

	/** Puts a FilterableComboBoxModel over the combo box's model. */
	@SuppressWarnings("unchecked")
	public void installFilterableModel() {
		JComboBox<Object> cb = getComboBox();
		if (cb.getModel() instanceof FilterableComboBoxModel) {
			return;
		}
		originalModel = cb.getModel();
		FilterableComboBoxModel m = new FilterableComboBoxModel(originalModel);
		m.addFilter(containsFilter);
		m.setFiltersApplied(true);
		cb.setModel(m);
	}

	/** Gives the combo box its own model back, keeping the selection. */
	@SuppressWarnings("unchecked")
	public void uninstallFilterableModel() {
		JComboBox<Object> cb = getComboBox();
		if (originalModel != null && cb.getModel() instanceof FilterableComboBoxModel) {
			Object selected = cb.getSelectedItem();
			cb.setModel((ComboBoxModel<Object>) originalModel);
			cb.setSelectedItem(selected);
		}
		originalModel = null;
	}

	/** Shows only the items that pass the searched text. */
	protected void applyFilter(String text) {
		searchingText = text;
		if (getComboBox().getModel() instanceof FilterableComboBoxModel) {
			((FilterableComboBoxModel) getComboBox().getModel()).refresh();
		}
	}
}
