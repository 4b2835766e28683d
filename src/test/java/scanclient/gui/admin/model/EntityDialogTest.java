/*
 * Exercises EntityDialog's OK handling and its edit lock through ItemDialog, a minimal subclass
 * whose check, change test, validation and save are driven by fields the test sets. handleOKEvent
 * checks the dialog, then writes the input into the object. The change is kept only if the object
 * differs from its backup and validates; otherwise the backup is put back in the list.
 * requestEntityEdit takes an edit lock on the entities, which a second dialog on the same entity
 * cannot get until the first dialog is disposed.
 */
package scanclient.gui.admin.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import scanclient.AppConfig;
import scanclient.model.AbstractUuidEntity;

/**
 * The edit-and-lock base of the admin dialogs (opens windows: run with a display, e.g. xvfb).
 */
public class EntityDialogTest {

	static class Item extends AbstractUuidEntity {
		String name;

		Item(String name) {
			this.name = name;
		}
	}

	/** a dialog editing the name of items; the text it would show is given by the test */
	static class ItemDialog extends EntityDialog<Item> {
		final JButton ok = new JButton();
		String input;
		/**
		 * Set to false to make validation fail after the input has been written.
		 */
		boolean valid = true;
		/**
		 * Records each value saveSingleObject wrote, so a test can check that nothing was saved.
		 */
		final List<String> saved = new ArrayList<>();

		ItemDialog() {
			this(null);
		}

		ItemDialog(java.awt.Window owner) {
			super(owner, false);
			init(false, true, null);
		}

		@Override
		protected JButton getOKButton() {
			return ok;
		}

		@Override
		protected boolean checkDialog() {
			// An empty or missing input fails the dialog check before anything is saved.
			return input != null && !input.isEmpty();
		}

		@Override
		protected boolean isObjectModified(Item backup, Item item) {
			return !backup.name.equals(item.name);
		}

		@Override
		protected boolean validateSingleObject(Item item) {
			return valid;
		}

		@Override
		protected void saveSingleObject(Item item) {
			item.name = input;
			saved.add(input);
		}
	}

	@Before
	public void needsDisplay() {
		// The dialogs are real windows, so the test is skipped on a headless system; no server
		// connection is set.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		AppConfig.setServerConnection(null);
	}

	@Test
	public void okStoresTheChangedObjectAndClosesTheDialog() {
		Item item = new Item("old");
		ItemDialog dlg = new ItemDialog();
		dlg.requestEntityEdit(Arrays.asList(item));
		dlg.setVisible(true);
		dlg.input = "new";
		dlg.handleOKEvent(null, Arrays.asList(item));
		assertTrue(dlg.OK);
		assertEquals("new", item.name);
		// A successful OK hides the dialog.
		assertFalse(dlg.isVisible());
		dlg.dispose();
	}

	@Test
	public void unchangedOrInvalidInputIsNotStored() {
		Item item = new Item("same");
		ItemDialog dlg = new ItemDialog();
		dlg.input = "";
		dlg.handleOKEvent(null, Arrays.asList(item));
		assertFalse("check of the dialog fails", dlg.OK);
		assertTrue(dlg.saved.isEmpty());

		dlg.input = "same";
		dlg.handleOKEvent(null, Arrays.asList(item));
		// Writing "same" over "same" leaves the object equal to its backup, so OK stays false.
		assertFalse("nothing changed", dlg.OK);

		List<Item> items = Arrays.asList(item);
		dlg.input = "other";
		dlg.valid = false;
		dlg.handleOKEvent(null, items);
		assertFalse(dlg.OK);
		// The invalid object in the list is replaced by the backup, so the list element is a
		// different object that is still named "same".
		assertNotSame("the backup replaces the changed object", item, items.get(0));
		assertEquals("same", items.get(0).name);
		dlg.dispose();
	}

	@Test
	public void anEntityEditedElsewhereOpensReadOnlyUntilTheOtherDialogCloses() {
		Item item = new Item("x");
		ItemDialog first = new ItemDialog();
		first.requestEntityEdit(Arrays.asList(item));
		assertTrue(first.isAllowModifications());

		ItemDialog second = new ItemDialog();
		second.requestEntityEdit(Arrays.asList(item));
		// The second dialog on the same item opens read-only: it shows a notification and disables
		// OK, and its OK event changes nothing.
		assertFalse(second.isAllowModifications());
		assertNotNull(second.getNotificationString());
		assertFalse(second.getOKButton().isEnabled());
		second.input = "changed";
		second.handleOKEvent(null, Arrays.asList(item));
		assertFalse(second.OK);
		assertEquals("x", item.name);

		ItemDialog nested = new ItemDialog(first);
		nested.requestEntityEdit(Arrays.asList(item));
		// nested has first as its owner, so it uses first's lock instead of being refused.
		assertTrue("a dialog opened from the editing one shares its lock", nested.isAllowModifications());
		nested.dispose();

		first.dispose();
		// Disposing first releases the lock, so a new dialog may edit the item again.
		ItemDialog third = new ItemDialog();
		third.requestEntityEdit(Arrays.asList(item));
		assertTrue(third.isAllowModifications());
		second.dispose();
		third.dispose();
	}
}
