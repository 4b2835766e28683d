/*
 * Tests a directory send that writes one multi-page file per document, and the matching getter
 * that pulls single pages back out. Pages go through the send interface in order: validate, start,
 * one sendImageFile per page with its document handle and page index, sendXml, finish.
 */
package com.miriria.tc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miriria.tc.model.object.IBatch;
import com.miriria.tc.model.object.IPage;
import com.miriria.tc.utils.ImageUtils;

import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.Page;
import scanclient.tc.model.objectimpl.TCContext;

/** Sending a batch to a directory as one multi-page file per document. */
public class DirectoryMPSendImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes a blank 120 x 80 grey TIFF; readers later check that width.
	 */
	static File page(File dir, String name) throws Exception {
		File f = new File(dir, name);
		scanclient.util.ImageUtils.saveTiff(f, new BufferedImage(120, 80, BufferedImage.TYPE_BYTE_GRAY), null, 1.0f, 100, 100);
		return f;
	}

	/** Sends a batch of two documents, the first with two pages, the second with one. */
	static void send(ITTCSendIntf send, File in) throws Exception {
		Batch batch = new Batch();
		Document d1 = new Document();
		Document d2 = new Document();
		batch.add(d1);
		batch.add(d2);
		d1.add(new Page());
		d1.add(new Page());
		d2.add(new Page());
		// The read-only context gives the pages in document order: two of doc1, then one of doc2.
		IBatch ib = (IBatch) new TCContext.TCROContext(null).getTCNode(batch);
		List<IPage> pages = ib.getPages();
		assertTrue(send.preSendValidate(null, ib));
		assertTrue(send.startSendTxn("t1", null));
		// Page indexes start at 0 within each document; the handle strings doc1 and doc2 group the
		// pages.
		send.sendImageFile("t1", pages.get(0).getUuid(), page(in, "p1.tif").getPath(), null, "doc1", 0);
		send.sendImageFile("t1", pages.get(1).getUuid(), page(in, "p2.tif").getPath(), null, "doc1", 1);
		send.sendImageFile("t1", pages.get(2).getUuid(), page(in, "p3.tif").getPath(), null, "doc2", 0);
		send.sendXml("t1", "<batch/>");
		assertTrue(send.finishSendTxn("t1", false, null));
	}

	@Test
	public void eachDocumentBecomesOneTiffNamedByItsUuid() throws Exception {
		File out = new File(tmp.getRoot(), "out");
		send(new DirectoryMPSendImpl(out.getPath(), true), tmp.newFolder("in"));
		// With the constructor flag true, files take the document handle's name: doc1.tif holds
		// two pages, doc2.tif one, and no per-page file like p2.tif is left.
		assertEquals(2, ImageUtils.getNumberOfPages(new File(out, "doc1.tif")));
		assertEquals(1, ImageUtils.getNumberOfPages(new File(out, "doc2.tif")));
		assertTrue(new File(out, "batch.xml").exists());
		assertFalse(new File(out, "p2.tif").exists());
		assertEquals(3, out.list().length);

		ITTCImagesGetIntf get = new DirectoryMPImagesGet(out.getPath(), false, false, true);
		get.startImagesGetTxn("t2", null);
		// Page index 1 of doc1.tif comes back as its own readable image file.
		File second = get.getImageFile("t2", "u2", "doc1.tif", "doc1", 1).path;
		assertEquals(120, ImageIO.read(second).getWidth());
		get.finishGetTxn("t2", false, null);
	}

	@Test
	public void pdfOutputIsNamedAfterTheFirstPage() throws Exception {
		File out = new File(tmp.getRoot(), "out");
		DirectoryMPSendImpl send = new DirectoryMPSendImpl(out.getPath(), false);
		send.setPdfOutput(true);
		send.setSaveXml(false);
		send(send, tmp.newFolder("in"));
		// With the flag false and PDF output, each PDF is named after its document's first page
		// file, p1 and p3, and without XML only these two files are written.
		assertEquals(2, ImageUtils.getNumberOfPages(new File(out, "p1.pdf")));
		assertEquals(1, ImageUtils.getNumberOfPages(new File(out, "p3.pdf")));
		assertEquals(2, out.list().length);

		ITTCImagesGetIntf get = new DirectoryMPImagesGet(out.getPath(), false, false, true);
		get.startImagesGetTxn("t2", null);
		File first = get.getImageFile("t2", "u1", "p1.pdf", "doc1", 0).path;
		// A page asked from a PDF comes back as a TIFF file.
		assertTrue(first.getName().endsWith(".tif") && ImageIO.read(first).getWidth() > 0);
		get.finishGetTxn("t2", false, null);
	}

	@Test
	public void attachmentStaysApartAndJpegPagesMakeATiff() throws Exception {
		File out = new File(tmp.getRoot(), "out");
		File in = tmp.newFolder("in");
		File notes = new File(in, "notes.txt");
		scanclient.util.FileUtils.writeToFile(notes, "minutes");
		File jpg = new File(in, "p2.jpg");
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		Batch batch = new Batch();
		Document d = new Document();
		batch.add(d);
		d.add(new Page());
		d.add(new Page());
		d.add(new Page());
		IBatch ib = (IBatch) new TCContext.TCROContext(null).getTCNode(batch);
		List<IPage> pages = ib.getPages();
		DirectoryMPSendImpl send = new DirectoryMPSendImpl(out.getPath(), false);
		send.setSaveXml(false);
		send.preSendValidate(null, ib);
		send.startSendTxn("t1", null);
		// The text file is the first page but is copied as it is, so the multi-page TIFF starts at
		// the JPEG and takes its name, p2.tif, holding the JPEG and TIFF pages.
		send.sendImageFile("t1", pages.get(0).getUuid(), notes.getPath(), null, "doc1", 0);
		send.sendImageFile("t1", pages.get(1).getUuid(), jpg.getPath(), null, "doc1", 1);
		send.sendImageFile("t1", pages.get(2).getUuid(), page(in, "p3.tif").getPath(), null, "doc1", 2);
		send.sendXml("t1", "<batch/>");
		// The checks run before finishSendTxn, so the files are already written when sendXml
		// returns.
		assertEquals("minutes", new String(java.nio.file.Files.readAllBytes(new File(out, "notes.txt").toPath()), "UTF-8"));
		assertEquals(2, ImageUtils.getNumberOfPages(new File(out, "p2.tif")));
		assertEquals(2, out.list().length);
	}
}
