/*
 * Tests the classification designer, which edits a project of document groups whose documents list
 * their pages by page class. setProject takes the project and its groups, finds page classes used
 * by more than one document, and marks the project as needing training. The tree of document
 * types, pnlTypes, then changes pages, class ids and classifier switches directly in the project,
 * and the train images follow a renamed class.
 */
package scanclient.gui.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miriria.tc.model.object.PagePosition;

import daltetec.model.cognition.CDocument;
import daltetec.model.cognition.CGroup;
import daltetec.model.cognition.CPage;
import daltetec.model.cognition.ClassificationProject;
import daltetec.model.cognition.ImageRef;
import daltetec.model.cognition.VisualClassifier;
import daltetec.model.cognition.VisualTrainImage;

/**
 * The classification designer refuses page classes that several documents use; the edits of its
 * tree of document types reach the project.
 */
public class ClassificationDesignerPanelTest {
	/**
	 * Each test gets a fresh folder for the project, removed afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pageClassesOfSeveralDocumentsAreConflicts() {
		CDocument invoice = new CDocument("Invoice", new ArrayList<>(Arrays.asList(new CPage("A", PagePosition.First), new CPage("B", PagePosition.Last))), 1, 9);
		CDocument order = new CDocument("Order", new ArrayList<>(Arrays.asList(new CPage("C", PagePosition.First), new CPage("B", PagePosition.Last))), 1, 9);
		ClassificationDesignerPanel panel = new ClassificationDesignerPanel();
		panel.setProject(new ClassificationProject(tmp.getRoot()),
				new ArrayList<>(Arrays.asList(new CGroup("Mail", new ArrayList<>(Arrays.asList(invoice, order))))));
		// Page class B is the last page of both Invoice and Order, so it is the single conflict
		// and maps to both document names. A and C each belong to one document only.
		Map<String, Set<String>> conflicts = panel.getImageClassedConficts();
		assertEquals(1, conflicts.size());
		assertEquals(Set.of("Invoice", "Order"), conflicts.get("B"));
		assertTrue(panel.getProject().isRequireTraining());
	}

	@Test
	public void editsOfTheTreeChangeTheProject() throws Exception {
		CPage first = new CPage("A", PagePosition.First);
		CDocument invoice = new CDocument("Invoice", new ArrayList<>(Arrays.asList(first)), 1, 9);
		ClassificationProject proj = new ClassificationProject(tmp.getRoot());
		VisualClassifier vc = proj.getVisualClassifiers().get(0);
		// A real 50 by 70 image in the base directory, registered as a train image of class A,
		// gives the renaming below something to carry over.
		ImageIO.write(new BufferedImage(50, 70, BufferedImage.TYPE_BYTE_GRAY), "png", new File(proj.getBaseDir(), "a.png"));
		proj.addTrainImage(vc, "A", new VisualTrainImage(ImageRef.of("a.png")));
		ClassificationDesignerPanel panel = new ClassificationDesignerPanel();
		panel.setProject(proj, new ArrayList<>(Arrays.asList(new CGroup("Mail", new ArrayList<>(Arrays.asList(invoice))))));
		// Training is cleared after setProject so that the next assert shows addPage itself marks
		// it again.
		proj.setRequireTraining(false);

		panel.pnlTypes.addPage(invoice, "B");
		assertEquals(2, invoice.getPages().size());
		assertTrue(proj.isRequireTraining());

		panel.pnlTypes.setPageClsId(first, "Letter");
		assertEquals("a new class id renames the class", 1, proj.getTrainImages(vc, "Letter").size());
		assertFalse(proj.getKnownImageClasses().contains("A"));

		// Index 0 is the first classifier, vc here, and disabling it is stored for the page's
		// current class, "Letter". The node's text must not show a missing value as "null".
		panel.pnlTypes.setClassifierEnabled(first, 0, false);
		assertFalse(proj.isClassifierEnabled(vc, "Letter"));
		assertFalse(panel.pnlTypes.textOf(first).contains("null"));

		panel.pnlTypes.deletePage(invoice, invoice.getPages().get(1));
		assertEquals(1, invoice.getPages().size());

		ThumbnailsView thumbs = new ThumbnailsView();
		List<Object> counts = new ArrayList<>();
		// The listener records every count ThumbnailsView announces. showTrainImages must fire
		// exactly one, with the one train image of class Letter.
		thumbs.pcs.addPropertyChangeListener(ThumbnailsView.PROP_COUNT, e -> counts.add(e.getNewValue()));
		panel.showTrainImages(thumbs, vc, "Letter");
		assertEquals(Arrays.asList(1), counts);
	}
}
