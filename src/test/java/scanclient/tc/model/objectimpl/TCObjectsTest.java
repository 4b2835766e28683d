/*
 * Checks how scripts reach folder index fields through TCContext. A read-write context hands out
 * one node per folder whose fields write through to the folder, a read-only context refuses
 * changes, and TCTable shows multi-value fields as table columns. Each test builds a folder with a
 * FolderClass, wraps it in a context and compares the folder's own values with what the script
 * objects report.
 */
package scanclient.tc.model.objectimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.miriria.tc.model.object.IField;
import com.miriria.tc.model.object.INode;
import com.miriria.tc.model.object.UnmodifiableException;

import scanclient.model.Folder;
import scanclient.model.index.Field;
import scanclient.model.index.FieldType;
import scanclient.model.index.FolderClass;
import scanclient.model.index.TableField;

import daltetec.model.RuntimeEnv;

public class TCObjectsTest {

	private static Field field(String name, boolean multi) {
		FieldType ft = new FieldType();
		ft.setName("Text");
		Field f = new Field();
		f.setName(name);
		f.setType(ft);
		f.setMultiValue(multi);
		return f;
	}

	@Test
	public void scriptsChangeFieldsOnlyInReadWriteContexts() {
		Field name = field("Name", false);
		FolderClass fc = new FolderClass();
		fc.addField(name);
		Folder folder = new Folder();
		folder.changeIndexClass(fc);

		TCContext rw = new TCContext.TCRWContext(folder, RuntimeEnv.client);
		INode node = rw.getTCNode(folder);
		// A second call must give the same node object, not a new wrapper.
		assertSame(node, rw.getTCNode(folder));
		assertNull(node.getField("Missing"));
		node.getField("Name").setValue("Smith");
		assertEquals("Smith", folder.getFieldValue(name));

		INode ro = new TCContext.TCROContext(RuntimeEnv.client).getTCNode(folder);
		assertEquals("Smith", ro.getField("Name").getValue());
		try {
			ro.getField("Name").setValue("Jones");
			fail("read-only context changed a field");
		} catch (UnmodifiableException expected) {
		}
		assertEquals("Smith", folder.getFieldValue(name));
		try {
			// The context runs in the client, so a check that asks for the server must throw.
			rw.environmentCheck("server only", RuntimeEnv.server);
			fail("environment check passed in the client");
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void tableRowsSpanAllColumns() {
		Field qty = field("Qty", true), item = field("Item", true);
		TableField table = new TableField();
		table.setName("Lines");
		// Column 0 is Item and column 1 is Qty, each a multi-value field with one value per row.
		table.setColumns(Arrays.asList(item, qty));
		FolderClass fc = new FolderClass();
		fc.addField(item);
		fc.addField(qty);
		Folder folder = new Folder();
		folder.changeIndexClass(fc);
		TCContext ctx = new TCContext.TCRWContext(folder, RuntimeEnv.client);

		TCTable t = new TCTable(folder, table, ctx);
		t.addRow();
		t.setValueAt(0, 0, "Apple");
		t.setValueAt(0, 1, "3");
		t.addRow();
		// Inserting at 0 shifts the Apple row to index 1, giving three rows; deleting row 0 then
		// leaves Apple and the empty added row, which the Item field reports as its two values.
		t.insertRow(0);
		assertEquals(3, t.getRowCount());
		assertEquals("Apple", t.getValueAt(1, 0));
		t.deleteRow(0);
		IField items = ctx.getTCNode(folder).getField("Item");
		assertEquals(Arrays.asList("Apple", ""), items.getValues());
		try {
			t.getValueAt(5, 0);
			fail("row out of range accepted");
		} catch (IllegalArgumentException expected) {
		}
	}
}
