/*
 * Tests the shared AccessRights instance, which GuiModels.init and AccessRights.init reset for
 * each session. An unlicensed or view-only session makes the rights read-only or restricted, takes
 * batch and page changes away, and notifies listeners. System properties can also revoke single
 * permissions.
 */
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
		// Resetting first keeps rights changed by other tests from leaking in. The listener
		// records each change as name=value.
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
		// DESKEW is the same value in Permission and Permission2, so the two can be mixed in
		// checks.
		assertEquals(AccessRights.Permission.DESKEW, AccessRights.Permission2.DESKEW);
	}

	@Test
	public void revokeSettingsTakeSinglePermissionsAway() {
		AccessRights.init(false);
		// The properties are set after init, so the asserts rely on them being read later, when
		// the instance is fetched or a permission is checked. Clearing them in finally keeps other
		// tests unaffected.
		System.setProperty("miriria_revoke_rotate_image", "true");
		System.setProperty("miriria_revoke_deskew_image", "true");
		try {
			AccessRights rights = AccessRights.getInstance();
			assertFalse(rights.hasPermission(AccessRights.Permission.ROTATE_IMAGE));
			assertFalse("DESKEW is revoked by the name the settings know", rights.hasPermission(AccessRights.Permission.DESKEW));
			assertTrue(rights.hasPermission(AccessRights.Permission.CROP));
		} finally {
			System.clearProperty("miriria_revoke_rotate_image");
			System.clearProperty("miriria_revoke_deskew_image");
		}
	}

	@Test
	public void aNewSessionStartsWithItsOwnRights() {
		// init(true) starts a view-only session, and init(false) starts one without that
		// restriction.
		GuiModels.init(true);
		assertTrue(AccessRights.getInstance().isViewOnly());
		AccessRights.init(false);
		assertFalse(AccessRights.getInstance().isReadOnly());
	}
}
