/*
 * Checks the import readers and TIFF helpers on real image files made in a temporary folder.
 * GenericReader reads pages and DPI, ImageImportReader applies the import options while reading
 * and saves the page as a TIFF, and ImageUtils splits a multi-page TIFF into numbered single-page
 * files. page() draws a white image with a colored centre square so each file holds real color
 * content.
 */
package scanclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.ImageImportOptions;
import com.miriria.tc.model.object.RenditionInfo;

public class ImportReadersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static BufferedImage page(int w, int h, Color c) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		g.setColor(c);
		// The square covers the middle half in each direction, e.g. x from 100 to 300 on a 400
		// wide page.
		g.fillRect(w / 4, h / 4, w / 2, h / 2);
		g.dispose();
		return img;
	}

	/** Writes the pages into one TIFF file. */
	private static void writeMultiTif(File f, BufferedImage... pages) throws Exception {
		javax.imageio.ImageWriter w = javax.imageio.ImageIO.getImageWritersByFormatName("tiff").next();
		try (javax.imageio.stream.ImageOutputStream ios = javax.imageio.ImageIO.createImageOutputStream(f)) {
			w.setOutput(ios);
			// ImageIO needs prepareWriteSequence, one writeToSequence per page and
			// endWriteSequence in this order to put several images in one TIFF; dispose runs even
			// when a write fails.
			w.prepareWriteSequence(null);
			for (BufferedImage p : pages)
				w.writeToSequence(new javax.imageio.IIOImage(p, null, null), null);
			w.endWriteSequence();
		} finally {
			w.dispose();
		}
	}

	@Test
	public void genericReaderReadsPagesAndDpiOfAnImageFile() throws Exception {
		File tif = tmp.newFile("scan.tif");
		ImageUtils.saveTiff(tif, page(400, 600, Color.red), "LZW", 1f, 300, 300);
		GenericReader r = new GenericReader(tif.getAbsolutePath(), true);
		r.open();
		try {
			assertFalse(r.isFile());
			assertTrue(r.isSingleImage());
			BufferedImage img = r.getImage(0, null, false);
			assertEquals(400, img.getWidth());
			assertEquals(300, r.getDpiX(), 0.5);
			// Index 1 is past the only page, and the reader must return null rather than throw.
			assertNull("only one page", r.getImage(1, null, false));
		} finally {
			r.close();
		}
		List<RenditionInfo> sizes = ImageUtils.getRenditionSizes(tif);
		assertEquals(1, sizes.size());
		assertEquals(600, sizes.get(0).getHeight());
		assertEquals(ImageColorMode.COLOR, sizes.get(0).getImageColorMode());
	}

	@Test
	public void importReaderAppliesColorModeAndDpiLimitAndSavesTheTiff() throws Exception {
		File jpg = tmp.newFile("photo.jpg");
		javax.imageio.ImageIO.write(page(600, 400, Color.green), "jpg", jpg);
		ImageImportOptions opt = new ImageImportOptions();
		opt.setImagesMode(ImageColorMode.BINARY);
		opt.setMaxDpi(100);
		ImageImportReader r = new ImageImportReader(jpg.getAbsolutePath(), opt, true);
		r.open();
		File save = new File(tmp.getRoot(), "page1.tif");
		BufferedImage img;
		try {
			img = r.getImage(0, save, true);
		} finally {
			r.close();
		}
		// default 200 DPI limited to 100: half the size, black and white
		assertEquals(300, img.getWidth());
		assertEquals(ImageColorMode.BINARY, ImageUtils.getImageColorMode(img));
		assertEquals(100, r.getDpiX(), 0.5);
		assertEquals(save, r.getSaveFile());
		// The saved TIFF must carry the reduced 100 DPI and be recognised as TIFF by its bytes.
		assertEquals(100, ImageUtils.getSinglePageTifDpi(save)[0], 0.5);
		assertEquals(FileType.TIF, FileType.detect(save));
	}

	@Test
	public void multiPageTiffIsSplitIntoNumberedPages() throws Exception {
		File multi = new File(tmp.getRoot(), "multi.tif");
		writeMultiTif(multi, page(400, 600, Color.red), page(300, 200, Color.blue));
		GenericReader r = new GenericReader(multi.getAbsolutePath(), true);
		r.open();
		try {
			assertFalse(r.isSingleImage());
			assertEquals(300, r.getImage(1, null, false).getWidth());
		} finally {
			r.close();
		}
		File out = tmp.newFolder("pages");
		final int[] progress = new int[2];
		// The callback's first argument must end at 2 once both pages are written.
		List<File> pages = ImageUtils.multiTifToTiffs(multi, out, null, true, 1, (p, t) -> {
			progress[0] = p;
			progress[1] = t;
		});
		assertEquals(2, pages.size());
		// Output names are the source name plus a page number counted from 1, so the second page
		// is multi_2.tif and keeps its 200 pixel height.
		assertEquals("multi_2.tif", pages.get(1).getName());
		assertEquals(2, progress[0]);
		assertEquals(200, ImageUtils.getRenditionSizes(pages.get(1)).get(0).getHeight());
		assertTrue(Files.size(pages.get(0).toPath()) > 0);
	}
}
