/*
 * Checks two walks over object graphs done by ObjectScanner: putting an edited entity in place of
 * every object with its uuid, and turning nested lists into object arrays and back again.
 */
package scanclient.model.meta;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.Job;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FormType;

/**
 * Walking object graphs: replacing stale copies of an edited entity, and the list form used for
 * JSON.
 */
public class ObjectScannerTest {

	@Test
	public void editedEntityReplacesItsCopies() {
		DocumentClass original = new DocumentClass();
		// The stale copy has the original's uuid and is reachable twice: from the job's document
		// classes and through batch, document and form type, and both references must be replaced.
		DocumentClass stale = original.backup();
		Job job = new Job();
		job.getDocumentClasses().add(stale);
		FormType ft = new FormType();
		ft.setDocClass(stale);
		Batch batch = job.createBatch();
		Document doc = batch.createDocument();
		batch.add(doc);
		doc.setFormType(ft);
		List<Job> jobs = new ArrayList<Job>(Arrays.asList(job));

		ObjectScanner.replaceUuidEntityEqualObjects(jobs, original);

		assertSame(original, job.getDocumentClasses().iterator().next());
		assertSame(original, ft.getDocClass());
	}

	@Test
	public void nestedListsBecomeArraysAndBack() {
		List<Object> inner = new ArrayList<Object>(Arrays.asList("a", "b"));
		List<Object> outer = new ArrayList<Object>(Arrays.asList(inner));
		ObjectScanner.replaceListsItemsWithObjectArrays(outer);
		assertTrue(outer.get(0) instanceof Object[]);
		// The flag set to true reverses the conversion, so the array nested in the outer list
		// becomes a list again.
		ObjectScanner.replaceListsItemsWithObjectArrays(outer, true);
		assertTrue(outer.get(0) instanceof List);
	}
}
