/*
 * Checks that CustomizedCheckBoxListComboBox behaves as a list of checkable items. Objects set in
 * any order come back in model order: "fr", "de" becomes "de", "fr" with indices 0 and 2. The
 * latest item event carries the whole Object[] rather than one item. setSelectedItem toggles a
 * checked item off. In single selection mode it replaces the selection, and index -1 clears it.
 */
package scanclient.gui.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ListSelectionModel;

import org.junit.Test;

public class CustomizedCheckBoxListComboBoxTest {

	@Test
	public void checkedItemsAreKeptInListOrderAndReported() {
		CustomizedCheckBoxListComboBox cb = new CustomizedCheckBoxListComboBox();
		cb.setModel(new DefaultComboBoxModel<String>(new String[] { "de", "en", "fr" }));
		List<Object> events = new ArrayList<Object>();
		cb.addItemListener(e -> events.add(e.getItem()));
		cb.setSelectedObjects(new Object[] { "fr", "de" });
		assertArrayEquals(new Object[] { "de", "fr" }, cb.getSelectedObjects());
		assertArrayEquals(new int[] { 0, 2 }, cb.getSelectedIndices());
		assertTrue(events.get(events.size() - 1) instanceof Object[]);

		cb.setSelectedItem("fr");
		assertArrayEquals("selecting a checked item unchecks it", new Object[] { "de" }, cb.getSelectedObjects());

		cb.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		cb.setSelectedItem("en");
		// In single mode the earlier "de" is dropped instead of kept alongside "en".
		assertArrayEquals(new Object[] { "en" }, cb.getSelectedObjects());
		cb.setSelectedIndex(-1);
		assertArrayEquals(new Object[0], cb.getSelectedObjects());
	}
}
