/*
 * Drives the tool bar's image actions on a single page through a stub IBatchActions. The stub
 * records rotate and black-border calls as text and passes restoreImage on to each page. This lets
 * the undo, redo and restore actions move through the page's real image history. setUp gives a
 * page flagged as having a full image, which the actions require before they are enabled.
 */
package scanclient.gui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

import scanclient.gui.IBatchActions;
import scanclient.gui.model.AccessRights;
import scanclient.model.Page;
import scanclient.model.WNode;

/**
 * Image operations on the selected pages (rotate, black border, undo/redo) as the image tool bar
 * runs them.
 */
public class ImageManipulationActionsTest {
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Only the calls the tests check are recorded; the other operations do nothing.
	 */
	private final IBatchActions recorder = new IBatchActions() {
		@Override
		public void rotatePages(List<Page> pages, int angleDeg) {
			calls.add("rotate " + angleDeg + " " + pages.size());
		}

		@Override
		public void invertPages(List<Page> pages) {
		}

		@Override
		public void extractPages(Page page, List<Rectangle> rects) {
		}

		@Override
		public void adjustBrightnessContrast(List<Page> pages, float brightness, float contrast) {
		}

		@Override
		public void deskewPages(List<Page> pages) {
		}

		@Override
		public void removeBlackBorder(List<Page> pages, boolean allSides) {
			calls.add("border " + allSides);
		}

		@Override
		public void restoreImage(List<Page> pages, int steps, boolean removeSteps) {
			// as the main window, which hands the actions' steps on to the pages
			for (Page p : pages) {
				p.restoreImage(steps, removeSteps);
			}
		}
	};
	private Page page;

	@Before
	public void setUp() {
		AccessRights.init(false);
		page = new Page();
		// Without this flag the page counts as having no image and the actions stay disabled, as
		// the bare Page in onlyPagesWithImagesCanBeChanged shows.
		page.setFullImageExists();
	}

	@Test
	public void toolBarActionsWorkOnTheShownPage() {
		SingleNodeContext ctx = new SingleNodeContext(page);
		new RotatePageAction(270, ctx, recorder).actionPerformed(null);
		new RemoveBlackBorderAction(ctx, recorder, true).actionPerformed(null);
		// "rotate 270 1" means a 270-degree turn applied to a list holding one page, the page of
		// the context. "border true" shows the allSides flag was passed on.
		assertEquals(Arrays.asList("rotate 270 1", "border true"), calls);
	}

	@Test
	public void onlyPagesWithImagesCanBeChanged() {
		assertTrue(new RotatePageAction(90, new SingleNodeContext(page), recorder).isEnabled());
		assertFalse(new RotatePageAction(90, new SingleNodeContext(new Page()), recorder).isEnabled());
		assertFalse(new RotatePageAction(90, new SingleNodeContext(null), recorder).isEnabled());
		List<WNode> mixed = Arrays.<WNode>asList(page, new scanclient.model.Document());
		// A document in the list makes the whole selection unfit, even though the page alone would
		// qualify.
		assertFalse(ImageManipulationAction.allNodesArePagesAndHaveImages(mixed));
		AccessRights.getInstance().setViewOnly(true);
		assertFalse(new RemoveBlackBorderAction(new SingleNodeContext(page), recorder, false).isAvailable());
		// AccessRights is shared, so view-only is switched off again for later tests.
		AccessRights.getInstance().setViewOnly(false);
	}

	@Test
	public void undoRedoAndRestoreMoveThroughThePageHistory() throws Exception {
		File dir = Files.createTempDirectory("page").toFile();
		// The file on disk holds the original image, 10 pixels wide. The page is then changed
		// twice, to widths 20 and 30, giving a history of 10, 20, 30.
		ImageIO.write(new BufferedImage(10, 5, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "p.png"));
		page.setBaseFolderEarly(dir.getPath(), false);
		page.setFileName("p.png");
		for (int w = 20; w <= 30; w += 10) {
			page.setPageImage(new BufferedImage(w, 5, BufferedImage.TYPE_INT_RGB));
		}
		SingleNodeContext ctx = new SingleNodeContext(page);
		List<Integer> widths = new ArrayList<Integer>();
		for (ImageManipulationAction a : Arrays.asList(new RestorePreviousImageAction(ctx, recorder),
				new RestorePreviousImageAction(ctx, recorder), new RedoLastImageAction(ctx, recorder), new RedoLastImageAction(ctx, recorder),
				new RedoLastImageAction(ctx, recorder), new RestoreOriginalImageAction(ctx, recorder), new RestorePreviousImageAction(ctx, recorder),
				new RedoLastImageAction(ctx, recorder))) {
			a.actionPerformed(null);
			widths.add(page.getImage().getWidth());
		}
		// Trace of the actions: previous goes from 30 to 20, previous goes to 10, redo to 20, redo
		// to 30, and a third redo stays at 30 because nothing is left to redo. Original then goes
		// to 10, previous stays at 10 because nothing precedes the original, and redo returns to
		// 20. So restoring the original keeps the later steps available for redo.
		assertEquals(Arrays.asList(20, 10, 20, 30, 30, 10, 10, 20), widths);

		page.setPageImage(new BufferedImage(40, 5, BufferedImage.TYPE_INT_RGB));
		new RedoLastImageAction(ctx, recorder).actionPerformed(null);
		// Setting a new image while at width 20 drops the step to 30, so redo has nothing to do.
		// Undo then returns to 20, the image that the change replaced.
		assertEquals("a new change ends the redo steps", 40, page.getImageWidth());
		new RestorePreviousImageAction(ctx, recorder).actionPerformed(null);
		assertEquals(20, page.getImageWidth());
	}
}
