package scanclient.gui.admin.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import scanclient.model.index.Field;
import scanclient.model.index.FieldType;
import scanclient.model.index.FolderClass;

/**
 * Editing the index fields of an index class (index class dialog, fields tab).
 */
public class IndexClassFieldsPanelTest {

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
		panel.getTable().setRowSelectionInterval(2, 2);
		((javax.swing.JButton) ((javax.swing.JPanel) panel.getComponent(1)).getComponent(1)).doClick();
		assertTrue(panel.checkPanel());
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
}
