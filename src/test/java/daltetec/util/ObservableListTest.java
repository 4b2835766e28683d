/*
 * Checks that removeAll on ObservableList drops every matching element rather than only the first
 * one, and keeps the remaining elements in their original order.
 */
package daltetec.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ObservableListTest {

	@Test
	public void removeAllRemovesEveryOccurrence() {
		ObservableList<String> list = new ObservableList<>(Arrays.asList("a", "b", "a", "c", "a"));
		list.removeAll(Collections.singleton("a"));
		assertEquals(Arrays.asList("b", "c"), list);
	}
}
