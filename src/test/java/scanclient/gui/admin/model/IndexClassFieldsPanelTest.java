/*
 * Tests the panel that edits an index class's fields as table rows. setIndexClass loads the
 * class's fields into rows, table edits and buttons change only the panel's working state, and
 * saveIndexClass writes the result back into the class. The tests keep that order of load, edit,
 * then save. They check that untouched fields keep their identity, that edited ones arrive as new
 * copies, that dropped ones stay in the list flagged deleted, and that validateSingleObject
 * refuses a class whose names clash.
 */
package scanclient.gui.admin.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.Test;

import scanclient.model.index.Field;
import scanclient.model.index.FieldType;
import scanclient.model.index.FolderClass;

/**
 * Editing the index fields of an index class (index class dialog, fields tab).
 */
public class IndexClassFieldsPanelTest {

	/**
	 * Builds a bare field with name, type and id set, which is enough for the panel to show it as
	 * a row.
	 */
	private static Field field(String name, FieldType type, long id) {
		Field f = new Field();
		f.setName(name);
		f.setType(type);
		f.setId(id);
		return f;
	}

	@Test
	public void changedFieldsAreStoredAsCopiesAndRemovedOnesAsDeleted() {
		FieldType text = new FieldType();
		FolderClass fc = new FolderClass();
		Field kept = field("Customer", text, 1);
		Field renamed = field("Numbr", text, 2);
		Field dropped = field("Old", text, 3);
		fc.addField(kept);
		fc.addField(renamed);
		fc.addField(dropped);

		IndexClassFieldsPanel panel = new IndexClassFieldsPanel();
		panel.setIndexClass(fc);
		panel.getTable().setValueAt("Number", 1, 0);
		// Column 0 holds the name, so row 1 goes from "Numbr" to "Number". The following button
		// click acts on the selected row 2, and the asserts show that it marks the "Old" field
		// deleted.
		panel.getTable().setRowSelectionInterval(2, 2);
		((javax.swing.JButton) ((javax.swing.JPanel) panel.getComponent(1)).getComponent(1)).doClick();
		assertTrue(panel.checkPanel());
		// Saving replaces the list in fc. kept is still the same object. The renamed field is a
		// copy, and the original object keeps its old name. The dropped field is a copy flagged
		// deleted, which leaves 3 fields, 2 of them not deleted.
		panel.saveIndexClass(fc);

		List<Field> fields = fc.getFields();
		assertEquals(3, fields.size());
		assertSame("unchanged field stays the same object", kept, fields.get(0));
		assertNotSame("a changed field is a new copy", renamed, fields.get(1));
		assertEquals("Number", fields.get(1).getName());
		assertEquals("Numbr", renamed.getName());
		assertTrue(fields.get(2).isDeleted());
		assertFalse(dropped.isDeleted());
		assertEquals(2, fc.getNonDeletedFields().size());
	}

	@Test
	public void anUnchangedListFieldFollowsItsRelabelledFilterField() {
		FieldType list = new FieldType();
		list.enableList(Arrays.asList("Code", "Text"));
		FolderClass fc = new FolderClass();
		Field country = field("Country", list, 1);
		Field city = field("City", list, 2);
		city.setFilterField(country);
		fc.addField(country);
		fc.addField(city);

		IndexClassFieldsPanel panel = new IndexClassFieldsPanel();
		panel.setIndexClass(fc);
		// Column 1 is the display label. Only Country is edited, yet the saved City must be a new
		// copy too. Its filter field now points at the Country copy, while the original city still
		// points at the original country.
		panel.getTable().setValueAt("Land", 0, 1);
		panel.saveIndexClass(fc);

		List<Field> fields = fc.getNonDeletedFields();
		assertEquals("Land", fields.get(0).getDisplayLabel());
		assertSame(fields.get(0), fields.get(1).getFilterField());
		assertSame(country, city.getFilterField());
	}

	@Test
	public void fieldsAreReorderedWithTheirIndexingSettingsAndDuplicateNamesAreRefused() {
		org.junit.Assume.assumeFalse("the refusal is shown in a message window", java.awt.GraphicsEnvironment.isHeadless());
		FieldType list = new FieldType();
		list.enableList(Arrays.asList("Code", "Text"));
		FieldType text = new FieldType();
		FolderClass fc = new FolderClass();
		fc.addField(field("Country", list, 1));
		fc.addField(field("City", list, 2));
		fc.addField(field("Note", text, 3));

		IndexClassFieldsPanel panel = new IndexClassFieldsPanel();
		panel.setIndexClass(fc);
		panel.getTable().setRowSelectionInterval(2, 2);
		// Moving row 2 up by one turns Country, City, Note into Country, Note, City, and the later
		// edits address rows by these new positions.
		panel.moveField(-1);
		// By the asserts, column 7 is the display tip and column 10 the sticky flag, both edited
		// on Note. Column 12 is the list sort type and column 13 the value column index, both
		// edited on City, whose type is a list.
		panel.getTable().setValueAt("Write legibly", 1, 7);
		panel.getTable().setValueAt(Boolean.TRUE, 1, 10);
		panel.getTable().setValueAt(Field.SortingType.ASCENDING, 2, 12);
		panel.getTable().setValueAt(1, 2, 13);
		panel.saveIndexClass(fc);
		assertTrue(panel.validateSingleObject(fc));

		List<Field> fields = fc.getNonDeletedFields();
		assertEquals(Arrays.asList("Country", "Note", "City"), fields.stream().map(Field::getName).collect(Collectors.toList()));
		assertEquals("Write legibly", fields.get(1).getDisplayTip());
		assertTrue(fields.get(1).isSticky());
		assertEquals(Field.SortingType.ASCENDING, fields.get(2).getListSortType());
		assertEquals(1, fields.get(2).getValueColIdx());
		assertFalse("a text field has no list settings", panel.getTable().isCellEditable(1, 13));

		panel.setIndexClass(fc);
		// Reloading gives the rows in their saved order, so row 2 is City. Naming it "country"
		// clashes with "Country" only when names are compared without case, and the assertion
		// expects that clash.
		panel.getTable().setValueAt("country", 2, 0);
		panel.saveIndexClass(fc);
		// The timer fires on the event thread every 200 ms and disposes any showing dialog, so the
		// refusal message cannot hold up the test. Stopping the timer in finally keeps it from
		// reaching later tests.
		Timer closeMessage = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					w.dispose();
				}
			}
		});
		closeMessage.start();
		try {
			assertFalse("duplicate names", panel.validateSingleObject(fc));
		} finally {
			closeMessage.stop();
		}
	}
}
