package scanclient.gui.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miriria.tc.model.object.PagePosition;

import daltetec.model.cognition.CDocument;
import daltetec.model.cognition.CGroup;
import daltetec.model.cognition.CPage;
import daltetec.model.cognition.ClassificationProject;

/**
 * The classification designer refuses page classes that several documents use.
 */
public class ClassificationDesignerPanelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pageClassesOfSeveralDocumentsAreConflicts() {
		CDocument invoice = new CDocument("Invoice", new ArrayList<>(Arrays.asList(new CPage("A", PagePosition.First), new CPage("B", PagePosition.Last))), 1, 9);
		CDocument order = new CDocument("Order", new ArrayList<>(Arrays.asList(new CPage("C", PagePosition.First), new CPage("B", PagePosition.Last))), 1, 9);
		ClassificationDesignerPanel panel = new ClassificationDesignerPanel();
		panel.setProject(new ClassificationProject(tmp.getRoot()),
				new ArrayList<>(Arrays.asList(new CGroup("Mail", new ArrayList<>(Arrays.asList(invoice, order))))));
		Map<String, Set<String>> conflicts = panel.getImageClassedConficts();
		assertEquals(1, conflicts.size());
		assertEquals(Set.of("Invoice", "Order"), conflicts.get("B"));
		assertTrue(panel.getProject().isRequireTraining());
	}
}
