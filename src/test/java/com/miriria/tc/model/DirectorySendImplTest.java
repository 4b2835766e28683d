/*
 * Tests sending a page to a directory and reading it back with the directory getter, and that a
 * missing directory or a plain file is refused with a runtime exception.
 */
package com.miriria.tc.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectorySendImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A batch sent to a directory is read back from it by the directory image getter. */
	@Test
	public void sentBatchIsReadBackFromTheDirectory() throws Exception {
		File page = tmp.newFile("p1.tif");
		byte[] content = { 1, 2, 3, 4, 5 };
		Files.write(page.toPath(), content);
		// Two levels below the temporary root and not yet there; the send creates it.
		File out = new File(tmp.getRoot(), "out/batch1");

		ITTCSendIntf send = new DirectorySendImpl(out.getPath());
		assertTrue(send.startSendTxn("t1", null));
		assertTrue(send.sendImageFile("t1", "u1", page.getPath(), null, "d1", 0));
		send.sendXml("t1", "<batch/>");
		assertTrue(send.finishSendTxn("t1", false, null));
		// Finishing the same transaction a second time, as cancelled, returns false.
		assertFalse(send.finishSendTxn("t1", true, null));
		// The XML is stored exactly as sent, as batch.xml in UTF-8.
		assertEquals("<batch/>", new String(Files.readAllBytes(new File(out, "batch.xml").toPath()), StandardCharsets.UTF_8));

		ITTCImagesGetIntf get = new DirectoryImagesGet(out.getPath(), false, true);
		// Starting this get transaction returns false, yet the lookups below still work.
		assertFalse(get.startImagesGetTxn("t2", null));
		ITTCImagesGetIntf.ImageFileInfo byName = get.getImageFile("t2", "u1", "p1.tif", "d1", 0);
		// The getter marks the file for copying and gives the page's own bytes.
		assertTrue(byName.copyFile);
		assertArrayEquals(content, Files.readAllBytes(byName.path.toPath()));
		// without a file name the document handle names the file
		assertEquals(byName.path, get.getImageFile("t2", "u1", null, "p1.tif", 0).path);
		get.finishGetTxn("t2", false, null);
	}

	@Test
	public void directoryProblemsAreRefused() throws Exception {
		File plain = tmp.newFile("plain");
		try {
			// The failure comes when the transaction starts, not when the sender is built.
			new DirectorySendImpl(plain.getPath()).startSendTxn("t", null);
			fail("a plain file cannot take the batch");
		} catch (RuntimeException expected) {
		}
		try {
			new DirectoryImagesGet(new File(tmp.getRoot(), "missing").getPath(), false, false).startImagesGetTxn("t", null);
			fail("a missing directory has no images");
		} catch (RuntimeException expected) {
		}
		try {
			new DirectoryImagesGet(plain.getPath(), false, false).startImagesGetTxn("t", null);
			fail("a plain file has no images");
		} catch (RuntimeException expected) {
		}
	}
}
