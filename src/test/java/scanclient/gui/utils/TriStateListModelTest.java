/*
 * Checks TriStateListModel: elements are set and read by state in list order, and MIXED is
 * accepted only by an item that allows it. Once an item allows it, nextState cycles through
 * UNCHECKED, CHECKED, MIXED and back to UNCHECKED.
 */
package scanclient.gui.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class TriStateListModelTest {

	@Test
	public void statesOfItemsAndMixedStateOnlyWhereAllowed() {
		TriStateListModel<String> m = new TriStateListModel<String>(Arrays.asList("a", "b", "c"));
		m.setElementsAtState(Arrays.asList("a", "c"), TriStateObject.CHECKED);
		assertEquals(Arrays.asList("a", "c"), m.getAllElementsAtState(TriStateObject.CHECKED));
		assertEquals(Arrays.asList("b"), m.getAllElementsAtState(TriStateObject.UNCHECKED));

		// getElementAt returns the item's state wrapper, so changes made here show in the model.
		TriStateObject.DefaultTriStateObject<String> b = m.getElementAt(1);
		b.setState(TriStateObject.MIXED);
		assertEquals("mixed is refused unless the item allows it", TriStateObject.UNCHECKED, b.getState());
		b.allowMixedState(true);
		b.setState(b.nextState());
		assertEquals(TriStateObject.CHECKED, b.getState());
		b.setState(b.nextState());
		assertEquals(TriStateObject.MIXED, b.getState());
		assertEquals(TriStateObject.UNCHECKED, b.nextState());

		// Resets every element, including the MIXED one.
		m.setAllElementsAtState(TriStateObject.UNCHECKED);
		assertEquals(3, m.getAllElementsAtState(TriStateObject.UNCHECKED).size());
	}
}
