/*
 * Checks that CropLayerUI can be switched into multi-crop mode with one fixed region after it is
 * built. It then checks that it can be switched back to plain multi-crop mode without losing that
 * region.
 */
package scanclient.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.Collections;

import javax.swing.JComponent;

import org.junit.Test;

public class CropLayerUITest {

	@Test
	public void singleRegionModeCanBeChosenAfterConstruction() {
		CropLayerUI<JComponent> ui = new CropLayerUI<JComponent>(null); // the multi-crop regions need no viewer
		Rectangle region = new Rectangle(10, 20, 30, 40);
		ui.setMultiCropMode(true, region);
		assertTrue(ui.isMultiCropModeWithSingleRegionOnly());
		assertEquals(Collections.singletonList(region), ui.getCropRegions());

		// The no-argument call must clear the single-region flag but keep the region list that the
		// two-argument call set.
		ui.setMultiCropMode();
		assertFalse("plain multi-crop mode again", ui.isMultiCropModeWithSingleRegionOnly());
		assertEquals("the region stays", Collections.singletonList(region), ui.getCropRegions());
	}
}
