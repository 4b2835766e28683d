/*
 * Saves a small tree into a temporary root: a named job and batch, and one document holding a page
 * and a property. Page fields changed after the save are then checked after reading the folder
 * back with Batch.loadFromLocalFolder. Such later changes reach disk only as entries in
 * BATCH_PROPS_FILE, which is written in the background, so tests poll that file through
 * waitForPropsOf before loading. Other tests round-trip the batch in memory through Java
 * serialization, XML and JSON, or write and apply properties directly with BatchPersistHelper.
 */
package scanclient.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import scanclient.util.ObjUtils;

/**
 * Saving a batch to its folder, the extra properties written on the fly, and reading it back.
 */
public class BatchPersistenceTest {
	private File root;
	private Batch batch;
	private Page page;

	@Before
	public void setUp() throws Exception {
		root = Files.createTempDirectory("batches").toFile();
		// Sets the root for batch folders and a work folder below it; must run before the job
		// creates its batch.
		BatchPersistConst.init(root.getPath(), new File(root, "work").getPath(), null, true);
		Job job = new Job();
		job.setName("job");
		batch = job.createBatch();
		batch.setName("b1");
		Document doc = batch.createDocument();
		batch.add(doc);
		page = new Page();
		page.setFileName("p1.tif");
		page.setImageWidth(100);
		page.setImageHeight(200);
		doc.add(page);
		// Set on the document, and later checked on the parent of the reloaded page.
		doc.setProperty("k", "v");
	}

	@After
	public void tearDown() throws Exception {
		// Removes the folder of the batch each test saved.
		batch.deleteFromLocalFolder();
	}

	@Test
	public void saveAndLoadBatchWithLaterProperties() throws Exception {
		batch.saveToLocalFile();
		// Changed after saveToLocalFile, so it reaches disk only through the properties file and
		// not through the saved batch.
		page.setRejectReason("blurred");
		File props = waitForPropsOf(page);
		assertTrue(props.exists());

		Batch loaded = Batch.loadFromLocalFolder(batch.getBatchFolder());
		assertEquals(batch.getUuid(), loaded.getUuid());
		assertEquals("b1", loaded.getName());
		Page lp = loaded.getPages().get(0);
		assertEquals(page.getUuid(), lp.getUuid());
		assertEquals("blurred", lp.getRejectReason());
		assertEquals(200, lp.getImageHeight());
		assertEquals("v", ((WNode) lp.getParent()).getProperty("k"));
		assertEquals("job", loaded.getJob().getName());

		batch.deleteFromLocalFolder();
		assertFalse(batch.getBatchFolder().exists());
	}

	@Test
	public void rotatedPageReloadsWithItsNewSizeAndUndoneWithItsOld() throws Exception {
		batch.saveToLocalFile();
		// Puts a 600 x 800 image at the page's path so rotate has pixels to turn.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(600, 800, java.awt.image.BufferedImage.TYPE_BYTE_GRAY), "png",
				new File(page.getFullPath()));
		// A 90 degree turn swaps the sides, so the reload must give 800 x 600.
		page.rotate(90, true, false);
		waitForPropsOf(page);
		Page lp = Batch.loadFromLocalFolder(batch.getBatchFolder()).getPages().get(0);
		assertEquals(800, lp.getImageWidth());
		assertEquals(600, lp.getImageHeight());

		// Undoing one step must bring back width 600; the loop reloads every 100 ms, up to 300
		// times, until the background writer has stored it.
		page.restoreImage(1, false);
		for (int i = 0; i < 300 && lp.getImageWidth() != 600; i++) {
			Thread.sleep(100);
			lp = Batch.loadFromLocalFolder(batch.getBatchFolder()).getPages().get(0);
		}
		assertEquals("the undone rotation reloads with the old size", 600, lp.getImageWidth());
	}

	@Test
	public void pageReadWithItsHistoryIsUndone() throws Exception {
		batch.saveToLocalFile();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(600, 800, java.awt.image.BufferedImage.TYPE_BYTE_GRAY), "png",
				new File(page.getFullPath()));
		page.rotate(90, true, false);
		// A serialized copy of the batch, detached from the saved folder, must still carry the
		// rotation history so that undo restores 600 x 800.
		Page lp = ((Batch) ObjUtils.objFromSer(ObjUtils.objToSer(batch))).getPages().get(0);

		lp.restoreImage(1, false);
		assertEquals(600, lp.getImageWidth());
		assertEquals(800, lp.getImageHeight());
	}

	/**
	 * Waits until the extra properties of the page are written: in the background, at most every
	 * two seconds, by one writer for all batches, which may still be busy with the other tests'.
	 */
	private File waitForPropsOf(Page page) throws InterruptedException {
		File props = new File(batch.getBatchFolder(), BatchPersistConst.BATCH_PROPS_FILE);
		// Polls up to 300 times, 100 ms apart, about 30 seconds, until the page's UUID is a key in
		// the file; it returns the file even on timeout, so the caller's asserts report the
		// failure.
		for (int i = 0; i < 300 && !BatchPersistHelper.loadPropsFromFile(props).containsKey(page.getUuid()); i++) {
			Thread.sleep(100);
		}
		return props;
	}

	@Test
	public void propertiesAreAppliedToTheirOwnField() throws Exception {
		File props = new File(root, "props.xml");
		BatchPersistHelper helper = new BatchPersistHelper(props);
		// Two properties of the same page: after applying them, only the height and the rotation
		// change and the width stays 100.
		helper.persistUuidProperties_synchronous(Arrays.asList(
				new BatchPersistHelper.PropertyHolder(page, BatchPersistHelper.Property.Page_imageHeight, 500),
				new BatchPersistHelper.PropertyHolder(page, BatchPersistHelper.Property.Page_rotation, 90.0)));
		BatchPersistHelper.applyUuidProperties(batch, props);
		assertEquals(500, page.getImageHeight());
		assertEquals(100, page.getImageWidth());
		assertEquals(90.0, page.getRotation(), 0);
	}

	@Test
	public void xmlAndJsonKeepTheTree() {
		Batch x = (Batch) ObjUtils.objFromXml(ObjUtils.objToXml(batch));
		assertEquals(batch.getPages(), x.getPages());
		// The copied page points back to the copied batch, so parent links are rebuilt after XML
		// and do not point to the original.
		assertEquals(x, x.getPages().get(0).getBatch());
		assertEquals("v", x.getDocuments().get(0).getProperty("k"));

		Batch j = (Batch) ObjUtils.objFromJson(ObjUtils.objToJson(batch));
		assertEquals(batch.getPages(), j.getPages());
		assertEquals(200, j.getPages().get(0).getImageHeight());
	}
}
