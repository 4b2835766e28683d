/*
 * Builds one tree per test and checks the structural operations on it. The job has folder level
 * on, and its batch gets default empty nodes, giving a folder and a document d1. A second document
 * d2 is added to the same folder, with pages p1 and p2 in d1 and p3 in d2. Tests then cover
 * navigation, splitting, merging, duplication, index values and the job's handling of arriving
 * pages, reading results from the batch's flattened page, document and folder lists.
 */
package scanclient.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import scanclient.model.index.Field;
import scanclient.model.index.FieldType;
import scanclient.model.index.FolderClass;

/**
 * The batch tree: job, batch, folders, documents and pages, and the structure changes the
 * client's actions rest on.
 */
public class BatchTreeTest {
	private Job job;
	private Batch batch;
	private Folder folder;
	private Document d1;
	private Document d2;
	private Page p1;
	private Page p2;
	private Page p3;

	@Before
	public void setUp() {
		job = new Job();
		job.setUseFolderLevel(true);
		batch = job.createBatch();
		job.createDefaultEmptyNodes(batch);
		// The tree is reached through its first folder and its last document, which are the nodes
		// the default creation made.
		folder = batch.getFolders().get(0);
		d1 = batch.getLastDocument();
		d2 = batch.createDocument();
		folder.add(d2);
		p1 = new Page();
		p2 = new Page();
		p3 = new Page();
		d1.add(p1);
		d1.add(p2);
		d2.add(p3);
	}

	@Test
	public void treeNavigation() {
		assertSame(job, p3.getJob());
		assertSame(batch, p3.getBatch());
		assertSame(folder, p3.getParentOfClass(Folder.class));
		assertEquals(Arrays.asList(p1, p2, p3), batch.getPages());
		// p3 is the only page in d2 yet has index 2, so the index counts pages across the whole
		// batch.
		assertEquals(2, p3.getLevelIndex());
		assertSame(p3, p2.getNextSiblingLevel());
		// Stepping by Document level from p1 skips p2, which shares d1, and lands on p3; after p3
		// there is nothing, so the result is null.
		assertSame(p3, WNode.getNextPrevPageForLevel(p1, true, Document.class));
		assertSame(p1, WNode.getNextPrevPageForLevel(p3, false, Document.class));
		assertNull(WNode.getNextPrevPageForLevel(p3, true, Document.class));
	}

	@Test
	public void splitDocumentAndFolder() {
		// The split moves p2 into a new document placed right after d1 and before d2.
		Document nd = p2.splitDocument();
		assertEquals(Arrays.asList(d1, nd, d2), batch.getDocuments());
		assertEquals(Arrays.asList(p1), d1.getChildren());
		assertEquals(Arrays.asList(p2), nd.getChildren());

		// The split moves d2 into a new folder after the old one.
		Folder nf = d2.splitFolder();
		assertEquals(Arrays.asList(folder, nf), batch.getFolders());
		assertEquals(Arrays.asList(d2), nf.getChildren());
	}

	@Test
	public void mergeAndSplitEveryX() {
		// Merging with an unlimited count moves p3 to the end of d1 and removes d2 from the batch.
		d2.merge(d1, Integer.MAX_VALUE);
		assertEquals(Arrays.asList(p1, p2, p3), d1.getChildren());
		assertEquals(Arrays.asList(d1), batch.getDocuments());

		// A split every single page leaves p1 in d1 and creates two documents, for p2 and p3,
		// without changing the page order.
		List<WNode> created = d1.splitEveryX(1);
		assertEquals(2, created.size());
		assertEquals(3, batch.getDocumentCount());
		assertEquals(Arrays.asList(p1, p2, p3), batch.getPages());
		assertSame(p2, created.get(0).getChildAt(0));
	}

	@Test
	public void duplicateIsDeepWithNewIdentity() {
		d1.setProperty("x", "1");
		// The copy is deep: its children are new pages with new UUIDs whose parent is the copy,
		// and its properties are separate, since changing them leaves d1's value alone.
		Document copy = d1.duplicate(true);
		assertEquals(2, copy.getChildCount());
		assertSame(copy, copy.getChildAt(0).getParent());
		assertNotEquals(d1.getUuid(), copy.getUuid());
		assertNotEquals(p1.getUuid(), ((Page) copy.getChildAt(0)).getUuid());
		assertEquals("1", copy.getProperty("x"));
		copy.setProperty("x", "2");
		assertEquals("1", d1.getProperty("x"));
	}

	@Test
	public void indexValuesFollowTheIndexClass() {
		FieldType number = new FieldType();
		number.setDataType(FieldType.FieldDataType.INTEGER);
		Field amount = new Field();
		amount.setName("amount");
		amount.setType(number);
		amount.setRequired(true);
		FolderClass fc = new FolderClass();
		fc.addField(amount);

		// The class has one required INTEGER field: the empty value and "x12" count as empty or
		// invalid, while "12" passes and is stored as property "idx.amount".
		folder.changeIndexClass(fc);
		assertTrue(folder.idxFieldsEmpty());
		assertTrue(folder.isAtLeastOneFieldEmptyOrInvalid(true));
		folder.setFieldValue(amount, "x12");
		assertTrue(folder.isAtLeastOneFieldEmptyOrInvalid(true));
		folder.setFieldValue(amount, "12");
		assertFalse(folder.isAtLeastOneFieldEmptyOrInvalid(true));
		assertEquals("12", folder.getProperty("idx.amount"));

		// another class drops the values of the old one
		folder.changeIndexClass(new FolderClass());
		assertNull(folder.getProperty("idx.amount"));
	}

	@Test
	public void pageArrivedFollowsSeparation() {
		SeparationEveryX every2 = new SeparationEveryX();
		// Separation after every 2 images.
		every2.setCountList(new int[] { 2 });
		every2.setCountImages(true);
		job.addSeparation(every2);
		Document last = batch.getLastDocument();
		Page a = new Page();
		Page b = new Page();
		// The call is expected to return false for this page.
		assertTrue(!job.pageArrived(a, null, com.miriria.tc.model.object.ScriptResult.ScriptResultConsts.SepDefault,
				com.miriria.tc.model.object.ScriptResult.ScriptResultConsts.KeepImage));
		// d2 held one page, so a joins it; b makes a third page and starts a new document
		assertSame(last, a.getParent());
		job.pageArrived(b, null, com.miriria.tc.model.object.ScriptResult.ScriptResultConsts.SepDefault,
				com.miriria.tc.model.object.ScriptResult.ScriptResultConsts.KeepImage);
		assertNotEquals(last, b.getParent());
		// The new document opened for b goes into the same folder.
		assertSame(folder, ((WNode) b.getParent()).getParent());
	}

	@Test
	public void pageArrivedLeavesABatchSeparationToTheProducer() {
		SeparationEveryX everyPage = new SeparationEveryX();
		everyPage.setCountList(new int[] { 1 });
		everyPage.setCountImages(true);
		// With NEW_BATCH the page stays in the last document, and getBatchSeparation reports this
		// separation for the next page.
		everyPage.setSeparationAction(Separation.SeparationAction.NEW_BATCH);
		job.addSeparation(everyPage);
		Document last = batch.getLastDocument();
		Page a = new Page();
		job.pageArrived(a, null, com.miriria.tc.model.object.ScriptResult.ScriptResultConsts.SepDefault,
				com.miriria.tc.model.object.ScriptResult.ScriptResultConsts.KeepImage);
		assertSame("no new document: the producer closes the batch", last, a.getParent());
		assertSame(everyPage, job.getBatchSeparation(new Page(), last));
	}
}
