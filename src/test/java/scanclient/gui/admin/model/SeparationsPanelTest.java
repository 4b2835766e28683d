/*
 * Tests the job's separation rule panel. setSeparations loads the rules, a SeparationForm built
 * from a rule edits it, and replace puts the form's result at a list index.
 * checkForBatchSeparationRule must be called after each change before getWarning shows whether any
 * rule starts a batch. Edits produce copies, so the job's own rule objects stay as they were.
 */
package scanclient.gui.admin.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.miriria.tc.model.object.BarcodeType;

import scanclient.model.BatchSeparation;
import scanclient.model.Separation;
import scanclient.model.SeparationEveryX;

/**
 * The separation rules of a job (separation tab of the job dialog, which stops at the hidden
 * string table of its import options panel).
 */
public class SeparationsPanelTest {
	@Test
	public void changedSeparationIsACopyAndMissingBatchSeparationIsWarned() {
		SeparationEveryX everyTwo = new SeparationEveryX();
		// An every-X rule with a count of 2 and its default action. The first warning check
		// expects that this default action does not start a batch.
		everyTwo.setCountList(new int[] { 2 });
		SeparationsPanel panel = new SeparationsPanel();
		panel.setSeparations(new ArrayList<>(Arrays.asList(everyTwo)), new ArrayList<>());
		panel.checkForBatchSeparationRule();
		assertFalse("no rule starts a batch", panel.getWarning().isEmpty());

		SeparationsPanel.SeparationForm form = new SeparationsPanel.SeparationForm(everyTwo, new ArrayList<>());
		assertEquals("2", form.txtCounts.getText());
		form.cboAction.setSelectedItem(Separation.SeparationAction.NEW_BATCH);
		// The counts field takes comma-separated numbers, and "2, 3" must come back as {2, 3}
		// despite the space.
		form.txtCounts.setText("2, 3");
		panel.replace(0, form);
		panel.checkForBatchSeparationRule();
		assertTrue(panel.getWarning().isEmpty());

		List<Separation> edited = panel.getSeparations();
		assertNotSame(everyTwo, edited.get(0));
		assertEquals(Separation.SeparationAction.NEW_BATCH, edited.get(0).getSeparationAction());
		assertArrayEquals(new int[] { 2, 3 }, ((SeparationEveryX) edited.get(0)).getCountList());
		assertArrayEquals("the job's rule is untouched until OK", new int[] { 2 }, everyTwo.getCountList());

		// The only rule has to be selected before it can be removed. With the list empty, the
		// warning returns.
		panel.getList().setSelectedIndex(0);
		panel.removeSelected();
		panel.checkForBatchSeparationRule();
		assertTrue(panel.getSeparations().isEmpty());
		assertFalse(panel.getWarning().isEmpty());
	}

	@Test
	public void aPatchCodeRuleIsEditedAndStartsABatch() {
		BatchSeparation patch = new BatchSeparation();
		SeparationsPanel panel = new SeparationsPanel();
		panel.setSeparations(new ArrayList<>(Arrays.asList(patch)), new ArrayList<>());
		panel.checkForBatchSeparationRule();
		// Unlike the every-X rule, a patch code rule starts a batch as it stands, so no warning
		// arises before any edit.
		assertTrue(panel.getWarning().isEmpty());

		SeparationsPanel.SeparationForm form = new SeparationsPanel.SeparationForm(patch, new ArrayList<>());
		form.cboPatchType.setSelectedItem(BarcodeType.PatchT);
		form.cboBatchAction.setSelectedItem(BatchSeparation.BatchAction.SUSPEND);
		panel.replace(0, form);
		BatchSeparation edited = (BatchSeparation) panel.getSeparations().get(0);
		assertEquals(BarcodeType.PatchT, edited.getPatchType());
		assertEquals(null, edited.getJobInfoBarcodeType());
		assertEquals(BatchSeparation.BatchAction.SUSPEND, edited.getBatchAction());
	}
}
