/*
 * Checks that the image enhancement profile panel works on its own copies. setProfile takes copies
 * of the operations, and setCropRect changes the panel's copy of the crop. saveProfile writes the
 * name and the operations into whatever profile it is given.
 */
package scanclient.gui.admin.model.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.awt.geom.Rectangle2D;

import org.junit.Test;

import daltetec.model.imaging.ImageEnhancementProfile;
import daltetec.model.imaging.ImageOperationCrop;
import daltetec.model.imaging.ImageOperationDeskew;

/**
 * Editing the operations of an image enhancement profile.
 */
public class ImageEnhancementProfilePanelTest {
	@Test
	public void editsWorkOnCopiesUntilTheProfileIsSaved() {
		ImageEnhancementProfile original = new ImageEnhancementProfile();
		original.setName("Scans");
		ImageOperationCrop crop = new ImageOperationCrop();
		Rectangle2D full = crop.getRect();
		original.addOperation(crop);
		original.addOperation(new ImageOperationDeskew());

		ImageEnhancementProfilePanel panel = new ImageEnhancementProfilePanel();
		panel.setProfile(original);
		Rectangle2D keep = new Rectangle2D.Double(0.1, 0.1, 0.8, 0.8);
		panel.setCropRect(keep, null);
		// full is the crop's rectangle from before the edit, so matching it shows that the panel's
		// edit never reached the loaded operation.
		assertEquals("the profile itself is not changed", full, crop.getRect());

		ImageEnhancementProfile saved = new ImageEnhancementProfile();
		panel.saveProfile(saved);
		assertEquals("Scans", saved.getName());
		assertEquals(2, saved.getOperations().size());
		assertNotSame(crop, saved.getOperations().get(0));
		assertEquals(keep, ((ImageOperationCrop) saved.getOperations().get(0)).getRect());
		// After saving, the panel's selected operation is the very object the saved profile now
		// holds, not a separate copy.
		assertSame("the selected operation is found in the saved profile", panel.getSelectedOperation(), saved.getOperations().get(0));
	}
}
