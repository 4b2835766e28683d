package scanclient.gui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

import daltetec.scanning.PageProducerEvent;
import daltetec.scanning.PageProducerListener;
import daltetec.scanning.ScanError;
import scanclient.model.Batch;
import scanclient.model.BatchPersistConst;
import scanclient.model.Job;
import scanclient.model.Page;

public class FileImportScannerTest {

	@Test
	public void importedImagesBecomePagesOfTheBatchEachFileStartingADocument() throws Exception {
		File dir = Files.createTempDirectory("import").toFile();
		BatchPersistConst.init(new File(dir, "batches").getPath(), null, null, false);
		Batch batch = new Job().createBatch();
		batch.getBatchFolder().mkdirs();
		File a = new File(dir, "a.png");
		File b = new File(dir, "b.png");
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", a);
		ImageIO.write(new BufferedImage(40, 10, BufferedImage.TYPE_BYTE_GRAY), "png", b);

		FileImportScanner scanner = new FileImportScanner(batch, null) {
			@Override
			protected File[] getFiles() {
				return new File[] { a, b };
			}
		};
		List<PageProducerEvent> events = new ArrayList<PageProducerEvent>();
		scanner.addPageProducerListener(new PageProducerListener() {
			@Override
			public void imageAppended(PageProducerEvent evt) {
				events.add(evt);
			}

			@Override
			public void nodesDeleted(PageProducerEvent evt) {
			}

			@Override
			public void closeAndSwitchBatch(PageProducerEvent evt) {
			}
		});
		assertEquals(ScanError.NONE, scanner.acquire(-1));
		assertEquals(2, events.size());
		Page first = events.get(0).getPage();
		assertEquals(30, first.getImageWidth());
		assertTrue(events.get(0).isNewDocument());
		assertTrue(events.get(0).isImported());
		assertTrue(new File(first.getFullPath()).isFile());
		assertEquals(10, events.get(1).getPage().getImageHeight());

		events.clear();
		assertEquals("a page limit stops the import", ScanError.NONE, scanner.acquire(1));
		assertEquals(1, events.size());
	}
}
