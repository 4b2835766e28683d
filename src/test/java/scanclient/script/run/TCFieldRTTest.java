/*
 * Checks that TCFieldRT, built in a client read-write context for a document field whose type has
 * a list enabled, hands back the list item value and description stored on the document as the
 * strings used for saving.
 */
package scanclient.script.run;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import scanclient.model.Document;
import scanclient.model.index.Field;
import scanclient.model.index.FieldType;
import scanclient.tc.model.objectimpl.TCContext;

import daltetec.model.RuntimeEnv;

public class TCFieldRTTest {

    @Test
    public void listFieldKeepsTheChosenListItemForSaving() {
        Field f = new Field();
        f.setName("Country");
        FieldType ft = new FieldType();
        ft.setName("Countries");
        ft.enableList(Arrays.asList("Code"));
        f.setType(ft);
        Document doc = new Document();
        // Value and description are set together here, and the runtime object must return each of
        // them separately.
        doc.setFieldListItemValueAndDescription(f, "DE", "Germany");

        TCFieldRT<Document> rt = new TCFieldRT<Document>(doc, f, new TCContext.TCRWContext(doc, RuntimeEnv.client));
        assertEquals("DE", rt.getListValuesForStorage());
        assertEquals("Germany", rt.getListDescriptionsForStorage());
    }
}
