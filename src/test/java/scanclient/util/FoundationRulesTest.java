/*
 * Checks three utility rules. AtomicFile and FileUtils keep a file's old content until a write is
 * finished, image import options only ever shrink an image or reduce its color, and ArchiveManager
 * extracts again only when the archive changed or its output is gone. Each test takes its class
 * through several states in turn, so later steps depend on what earlier ones left on disk.
 */
package scanclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.ImageImportOptions;

public class FoundationRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void atomicWritesKeepTheOldContentWhenTheyFailOrAreCutShortAndReadsLeaveAWriteInProgress() throws Exception {
		File f = tmp.newFile("settings.xml");
		FileUtils.writeToFile(f, "old");
		AtomicFile af = new AtomicFile(f);
		FileOutputStream out = af.startWrite();
		out.write("half".getBytes(StandardCharsets.UTF_8));
		af.failWrite(out);
		assertEquals("old", read(f));

		out = af.startWrite();
		out.write("cut".getBytes(StandardCharsets.UTF_8));
		out.close(); // the program stopped before finishWrite
		// A write that was closed without finishWrite must stay invisible to openRead.
		assertEquals("old", new String(readAll(af), StandardCharsets.UTF_8));

		FileUtils.writeToFile(f, "new");
		assertEquals("new", read(f));

		out = af.startWrite();
		out.write("newer".getBytes(StandardCharsets.UTF_8));
		// This read comes between startWrite and finishWrite: it must see the last finished
		// content and must leave the pending write in place, because finishWrite still has to
		// store newer.
		assertEquals("a read while the program writes", "new", new String(readAll(af), StandardCharsets.UTF_8));
		af.finishWrite(out);
		assertEquals("the write goes on after the read", "newer", read(f));

		File first = new File(tmp.getRoot(), "batch.xml");
		AtomicFile firstWrite = new AtomicFile(first);
		out = firstWrite.startWrite();
		out.write("half".getBytes(StandardCharsets.UTF_8));
		// The read runs on its own thread because the test expects readFromFile to block while a
		// write to a file with no earlier content is still open.
		FutureTask<String> reader = new FutureTask<>(() -> FileUtils.readFromFile(first));
		Thread thread = new Thread(reader);
		thread.start();
		// Spins until the reader is parked waiting, so the rest of the write happens only after
		// the read has started; the loop also stops if the thread has already ended.
		while (thread.isAlive() && thread.getState() != Thread.State.WAITING)
			Thread.yield();
		out.write(" and half".getBytes(StandardCharsets.UTF_8));
		firstWrite.finishWrite(out);
		assertEquals("a read of a file without old contents waits for its write", "half and half", reader.get());
		// Once only the .bak copy is left, readFromFile under the original name must still return
		// its content.
		Files.move(first.toPath(), new File(first.getPath() + ".bak").toPath());
		assertEquals("a write stopped before its new file was made", "half and half", FileUtils.readFromFile(first));
	}

	private static byte[] readAll(AtomicFile af) throws Exception {
		try (java.io.InputStream in = af.openRead()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void importSizeAndColorRulesOnlyEverReduce() {
		ImageImportOptions opt = new ImageImportOptions();
		// With no limits the ratio is 1. A 200 DPI cap on a 300 DPI image gives 200/300; adding a
		// 1000 pixel edge cap on the 3000 long edge gives the smaller 1000/3000; the 500x800 image
		// at 100 DPI is under both caps and stays at 1, never enlarged.
		assertEquals(1f, ImageUtils.getImageSizeConversionRatio(2000, 3000, 300, 300, opt), 0.0001);
		opt.setMaxDpi(200);
		assertEquals(200 / 300f, ImageUtils.getImageSizeConversionRatio(2000, 3000, 300, 300, opt), 0.0001);
		opt.setMaxEdgeSize(1000);
		assertEquals(1000 / 3000f, ImageUtils.getImageSizeConversionRatio(2000, 3000, 300, 300, opt), 0.0001);
		assertEquals(1f, ImageUtils.getImageSizeConversionRatio(500, 800, 100, 100, opt), 0.0001);

		BufferedImage gray = new BufferedImage(10, 10, BufferedImage.TYPE_BYTE_GRAY);
		// A gray image asked for COLOR, or for no mode, comes back as the same object because
		// color is only ever reduced; with true it is made binary, and RGB asked for GRAY is
		// reduced.
		assertSame(gray, ImageUtils.convertColorModeIfRequired(gray, ImageColorMode.COLOR, false));
		assertSame(gray, ImageUtils.convertColorModeIfRequired(gray, null, false));
		assertEquals(ImageColorMode.BINARY, ImageUtils.getImageColorMode(ImageUtils.convertColorModeIfRequired(gray, ImageColorMode.BINARY, true)));
		BufferedImage rgb = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		assertEquals(ImageColorMode.GRAY, ImageUtils.getImageColorMode(ImageUtils.convertColorModeIfRequired(rgb, ImageColorMode.GRAY, false)));
	}

	@Test
	public void archivesAreExtractedAgainOnlyWhenChangedOrIncomplete() throws Exception {
		File archive = tmp.newFile("engine.zip");
		Files.write(archive.toPath(), new byte[] { 1, 2, 3 });
		File extracted = new File(tmp.getRoot(), "engine.bin");
		final List<String> runs = new ArrayList<String>();
		ArchiveManager.ArchiveExtractor ex = a -> {
			runs.add(a.getName());
			try {
				Files.write(extracted.toPath(), new byte[] { 9 });
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
			return Collections.singletonList(extracted);
		};
		File cache = new File(tmp.getRoot(), "cache/archives.properties");
		ArchiveManager am = new ArchiveManager(cache);
		am.checkArchiveCacheAndExtract(archive, ex);
		am.saveArchiveCache();
		new ArchiveManager(cache).checkArchiveCacheAndExtract(archive, ex);
		assertEquals(1, runs.size());

		extracted.delete();
		am.checkArchiveCacheAndExtract(archive, ex);
		assertEquals(2, runs.size());
		Files.write(archive.toPath(), new byte[] { 4 });
		am.checkArchiveCacheAndExtract(archive, ex);
		assertEquals(3, runs.size());
	}
}
