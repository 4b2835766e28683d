/*
 * Round-trips the image conversions of ImageUtils. Solid-colour single-page TIFFs are joined into
 * a multi-page TIFF or a PDF, the page count is read back, and the result is split or rasterized
 * into single-page files again. Two tests build PDFs with PDFBox to check page sizes in pixels at
 * a given resolution and in points. A last test expects failures for a missing file, mismatched
 * page metadata and a zero resolution. All files live in the per-test temporary folder.
 */
package com.miriria.tc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miriria.tc.model.object.RenditionInfo;

import scanclient.util.FileType;

/** The image conversions the batch senders use: single-page TIFs to a multi-page TIF or PDF and back. */
public class ImageUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes a 200 x 100 page filled with one colour as a TIFF in the temporary root, so each page
	 * can be told apart by its colour.
	 */
	private File page(String name, Color c) throws Exception {
		BufferedImage bi = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 200, 100);
		g.dispose();
		File f = new File(tmp.getRoot(), name);
		scanclient.util.ImageUtils.saveTiff(f, bi, null, 1.0f, 200, 200);
		return f;
	}

	@Test
	public void pagesMakeAMultiPageTifAndSplitBack() throws Exception {
		File[] pages = { page("a.tif", Color.RED), page("b.tif", Color.BLUE) };
		File multi = new File(tmp.getRoot(), "doc.tif");
		ImageUtils.tifsToMultiTif(pages, multi, "CCITT_T_6", "LZW", 0.8f, false, false, false, null);
		assertEquals(2, ImageUtils.getNumberOfPages(multi));

		File outDir = tmp.newFolder("split");
		// Splitting must return the pages in their original order, which the blue check on the
		// second file proves.
		File[] split = ImageUtils.imageFileToTifs(multi, FileType.TIF, outDir, null);
		assertEquals(2, split.length);
		BufferedImage second = ImageIO.read(split[1]);
		assertEquals(200, second.getWidth());
		Color c = new Color(second.getRGB(10, 10));
		// Loose thresholds accept any strongly blue pixel rather than one exact value.
		assertTrue(c.getBlue() > 200 && c.getRed() < 50 && c.getGreen() < 50);
	}

	@Test
	public void pagesMakeAPdfAndRasterizeBack() throws Exception {
		File[] pages = { page("a.tif", Color.RED), page("b.tif", Color.GREEN), page("c.tif", Color.BLUE) };
		File pdf = new File(tmp.getRoot(), "doc.pdf");
		ImageUtils.tifsToPdf(pages, pdf, "CCITT_T_6", "LZW", 0.8f, false, false, false, null);
		assertEquals(3, ImageUtils.getNumberOfPages(pdf));
		// Rasterized at 100 dpi, giving one TIFF per PDF page.
		File[] tifs = ImageUtils.pdfToTifs(pdf, tmp.newFolder("raster"), 100, null);
		assertEquals(3, tifs.length);
		assertTrue(tifs[0].length() > 0);
	}

	@Test
	public void pdfPageSizesAtAResolution() throws Exception {
		File pdf = new File(tmp.getRoot(), "sizes.pdf");
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage(PDRectangle.A4));
			doc.addPage(new PDPage(new PDRectangle(720, 360)));
			doc.save(pdf);
		}
		// A4 is 595 x 842 points, and at 150 dpi one point is 150/72 px. So 595 x 150 / 72 =
		// 1239.6 and 842 x 150 / 72 = 1754.2, rounded to 1240 x 1754. The 720 x 360 page gives
		// exactly 1500 x 750.
		List<Dimension> sizes = ImageUtils.getPageSizes(pdf, 150, 0);
		assertEquals(new Dimension(1240, 1754), sizes.get(0));
		assertEquals(new Dimension(1500, 750), sizes.get(1));
		// With 1000 as the third argument, the 1500 x 750 page comes back as 1000 x 500: the
		// longer edge is 1000 and the 2:1 ratio is kept.
		assertEquals(new Dimension(1000, 500), ImageUtils.getPageSizes(pdf, 150, 1000).get(1));
	}

	@Test
	public void pdfPageSizesAsRenditions() throws Exception {
		File pdf = new File(tmp.getRoot(), "renditions.pdf");
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage(PDRectangle.A4));
			doc.save(pdf);
		}
		// Without a resolution the size comes back in PDF points, so A4 is 595 x 842.
		RenditionInfo a4 = ImageUtils.getPageSizes(pdf).get(0);
		assertEquals(595, a4.getWidth());
		assertEquals(842, a4.getHeight());
	}

	@Test
	public void badInputIsRefused() throws Exception {
		try {
			// Each case must throw a RuntimeException, and any runtime exception type passes.
			ImageUtils.getNumberOfPages(new File(tmp.getRoot(), "none.tif"));
			fail("missing file");
		} catch (RuntimeException expected) {
		}
		try {
			ImageUtils.tifsToMultiTif(new File[] { page("a.tif", Color.RED) }, new File(tmp.getRoot(), "x.tif"), "CCITT_T_6", "LZW",
					0.8f, false, false, false, new com.miriria.tc.model.object.IPage[2]);
			fail("pages and files must pair up");
		} catch (RuntimeException expected) {
		}
		try {
			ImageUtils.pdfToTifs(tmp.newFile("x.pdf"), tmp.getRoot(), 0, null);
			fail("dpi 0");
		} catch (RuntimeException expected) {
		}
	}
}
