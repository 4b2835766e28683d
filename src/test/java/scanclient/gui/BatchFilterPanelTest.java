/*
 * Shows a BatchInfoFilter in BatchFilterPanel and reads it back, checking that its name, logical
 * operator and conditions survive the round trip. The type of the returned filter comes from the
 * argument to getBatchInfoFilter, not from setBatchInfoFilterType. That is why the test sets
 * GLOBAL but expects USER_GET_NEXT_INDEX_TASK.
 */
package scanclient.gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import daltetec.filter.BatchInfoFilter;
import daltetec.filter.Condition;
import daltetec.filter.LogicalOperator;

public class BatchFilterPanelTest {

	@Test
	public void aFilterShownAndTakenBackKeepsItsConditions() {
		BatchInfoFilter f = new BatchInfoFilter();
		f.setName("mine");
		f.setOperator(LogicalOperator.OR);
		f.getConditions().add(new Condition.RegexMatch("status", "ready|new"));
		BatchFilterPanel pnl = new BatchFilterPanel();
		pnl.setBatchInfoFilter(f);
		pnl.setBatchInfoFilterType(BatchInfoFilter.Type.GLOBAL);

		BatchInfoFilter back = pnl.getBatchInfoFilter(BatchInfoFilter.Type.USER_GET_NEXT_INDEX_TASK);
		assertEquals("mine", back.getName());
		assertEquals(LogicalOperator.OR, back.getOperator());
		assertEquals(BatchInfoFilter.Type.USER_GET_NEXT_INDEX_TASK, back.getFilterType());
		assertEquals(1, back.getConditions().size());
		assertEquals("status", back.getConditions().get(0).getProperty());
		// The condition keeps its RegexMatch class, so its regex can be read back through the
		// cast.
		assertEquals("ready|new", ((Condition.RegexMatch) back.getConditions().get(0)).getRegex());
	}
}
