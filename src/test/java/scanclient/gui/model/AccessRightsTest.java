package scanclient.gui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AccessRightsTest {

	@Test
	public void viewOnlyOrUnlicensedSessionTakesAwayBatchChanges() {
		GuiModels.init(false);
		AccessRights rights = AccessRights.getInstance();
		List<String> events = new ArrayList<String>();
		rights.addListener(e -> events.add(e.getPropertyName() + "=" + e.getNewValue()));
		assertTrue(rights.hasPermission(AccessRights.Permission.DELETE_PAGE));
		assertTrue(AccessRights.current().isGranted(AccessRights.Permission2.NEW_DOC));

		rights.setUnlicensed(true);
		assertTrue(rights.isReadOnly());
		assertFalse(rights.isAllowed(AccessRights.Permission2.NEW_PAGE));
		assertFalse(rights.allows(AccessRights.Permission.SPLIT_BATCH));
		assertTrue(events.contains(AccessRights.READ_ONLY_PROPERTY + "=true"));

		rights.setUnlicensed(false);
		rights.setViewOnly(true);
		assertTrue(rights.isRestricted());
		assertFalse(rights.hasPermission(AccessRights.Permission.ROTATE_IMAGE));
		assertEquals(AccessRights.Permission.DESKEW, AccessRights.Permission2.DESKEW);
	}

	@Test
	public void aNewSessionStartsWithItsOwnRights() {
		GuiModels.init(true);
		assertTrue(AccessRights.getInstance().isViewOnly());
		AccessRights.init(false);
		assertFalse(AccessRights.getInstance().isReadOnly());
	}
}
