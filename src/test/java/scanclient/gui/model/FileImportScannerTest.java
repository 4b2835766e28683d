/*
 * Tests file import as the main window runs it. A FileImportTask is created for a target batch
 * with a License, its getFiles is overridden to feed the given files through prepareFiles, and it
 * is run and must end without a scan error. The checks cover the reader used for each file type,
 * pages landing only in the given batch, and a PDF becoming image pages or one e-doc page
 * depending on the job. They also check that a barcode separation starts a new document at its
 * page and that a page limit passed to FileImportScanner.acquire ends the import early.
 */
package scanclient.gui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.jdesktop.application.Application;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.miriria.tc.model.object.BarcodeType;

import daltetec.licensing.License;
import daltetec.scanning.ScanError;
import scanclient.model.BarcodeData;
import scanclient.gui.tasks.DefaultInputBlockerTest;
import scanclient.model.Batch;
import scanclient.model.BatchPersistConst;
import scanclient.model.Document;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.PageEDoc;
import scanclient.model.SeparationByBarCode;
import scanclient.model.index.BarcodeRecognitionProfile;

/**
 * File import as the main window runs it (a {@link FileImportTask} over the files and folders
 * dropped or chosen): readers by file type, the target batch, barcodes and separations.
 */
public class FileImportScannerTest {

	/**
	 * A fresh temporary folder for each test holds the input files and, under batches, the batch
	 * storage set up by BatchPersistConst.init.
	 */
	private File dir;
	private Job job;

	@BeforeClass
	public static void launch() throws Exception {
		// import tasks belong to a launched application, whose resource maps need a display (xvfb on CI)
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
		// Each empty invokeAndWait returns only after the events already queued on the event
		// thread have run, so the application's startup is done before any test. The second call
		// also covers events posted during the first round.
		Application.launch(DefaultInputBlockerTest.TestApp.class, new String[0]);
		SwingUtilities.invokeAndWait(() -> {
		});
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	@Before
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("import").toFile();
		BatchPersistConst.init(new File(dir, "batches").getPath(), null, null, false);
		job = new Job();
	}

	/** Runs the import of the files (folders are read through) into the batch. */
	private FileImportTask importInto(Batch batch, File... files) throws Exception {
		// The batch folder must exist before the task runs.
		batch.getBatchFolder().mkdirs();
		FileImportTask task = new FileImportTask(batch, new License(Collections.emptyMap())) {
			@Override
			protected File[] getFiles() {
				return prepareFiles(files);
			}
		};
		task.run();
		// The task must report ScanError.NONE even when single files are skipped, as the first
		// test shows.
		assertEquals(ScanError.NONE, task.get());
		return task;
	}

	@Test
	public void importPutsImagesAndPdfPagesIntoTheTargetBatchAndSkipsAnUnreadableFile() throws Exception {
		File in = new File(dir, "in");
		in.mkdirs();
		// The inputs are a 30 by 20 PNG, a 40 by 10 JPEG, a PDF of two 144 by 72 point pages, and
		// an empty d.png that cannot be read as an image.
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", new File(in, "a.png"));
		ImageIO.write(new BufferedImage(40, 10, BufferedImage.TYPE_INT_RGB), "jpg", new File(in, "b.jpg"));
		try (PDDocument pdf = new PDDocument()) {
			pdf.addPage(new PDPage(new PDRectangle(144, 72)));
			pdf.addPage(new PDPage(new PDRectangle(144, 72)));
			pdf.save(new File(in, "c.pdf"));
		}
		new File(in, "d.png").createNewFile();
		// pdfsAsImages makes each PDF page an image page. The asserts expect the folder's files in
		// name order, so pages 0 and 1 come from a.png and b.jpg and pages 2 and 3 from c.pdf.
		job.setPdfsAsImages(true);
		Batch target = job.createBatch();
		// A second batch created afterwards must stay empty, which shows that pages go to the
		// batch passed in and not to the job's newest batch.
		Batch last = job.createBatch();

		FileImportTask task = importInto(target, in);

		List<Page> pages = target.getPages();
		assertEquals(4, pages.size());
		assertEquals(0, last.getPageCount());
		assertEquals(30, pages.get(0).getImageWidth());
		assertEquals(10, pages.get(1).getImageHeight());
		assertEquals("the PDF pages form one document", pages.get(2).getParent(), pages.get(3).getParent());
		// Four pages form three documents because both PDF pages share one. The PDF pages keep
		// their landscape shape of 144 by 72 and have their image files on disk. The unreadable
		// file is named in the task message rather than turned into an error.
		assertEquals(3, target.getDocuments().size());
		assertTrue(pages.get(3).getImageWidth() > pages.get(3).getImageHeight());
		assertTrue(new File(pages.get(3).getFullPath()).isFile());
		assertEquals("Files not imported: d.png", task.getMessage());
	}

	@Test
	public void aPdfBecomesAnEDocPageWhenTheJobTakesEDocsAndNotPdfsAsImages() throws Exception {
		File pdfFile = new File(dir, "c.pdf");
		try (PDDocument pdf = new PDDocument()) {
			pdf.addPage(new PDPage());
			pdf.save(pdfFile);
		}
		// With e-docs supported and PDFs not taken as images, the PDF is kept whole: the page is a
		// PageEDoc whose file is as long as the source PDF.
		job.setSupportEDocs(true);
		Batch batch = job.createBatch();

		importInto(batch, pdfFile);

		Page page = batch.getPages().get(0);
		assertTrue(page instanceof PageEDoc);
		assertTrue(Files.readAllBytes(pdfFile.toPath()).length == new File(page.getFullPath()).length());
	}

	@Test
	public void aBarcodeOnAnImportedPageStartsTheDocumentItsSeparationNames() throws Exception {
		BarcodeRecognitionProfile profile = new BarcodeRecognitionProfile();
		profile.getTypes().add(BarcodeType.Code_128);
		SeparationByBarCode sep = new SeparationByBarCode();
		sep.setRecognitionProfile(profile);
		job.addSeparation(sep);
		BufferedImage barcodePage = blankPage();
		// Only the first row of the 300 by 80 matrix is read, since a 1D code is the same in every
		// row. Each dark module becomes a bar 80 high, starting at x = 100 and y = 200.
		BitMatrix bars = new Code128Writer().encode("SEP-1", BarcodeFormat.CODE_128, 300, 80);
		Graphics2D g = barcodePage.createGraphics();
		g.setColor(Color.BLACK);
		for (int x = 0; x < bars.getWidth(); x++) {
			if (bars.get(x, 0)) {
				g.fillRect(100 + x, 200, 1, 80);
			}
		}
		g.dispose();
		File tif = new File(dir, "scan.tif");
		// The three pages, blank, barcode and blank, are written as one multi-page TIFF through a
		// write sequence.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tif").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(tif)) {
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
			for (BufferedImage img : new BufferedImage[] { blankPage(), barcodePage, blankPage() }) {
				writer.writeToSequence(new javax.imageio.IIOImage(img, null, null), null);
			}
			writer.endWriteSequence();
		}
		Batch batch = job.createBatch();

		importInto(batch, tif);

		List<Document> docs = batch.getDocuments();
		// The barcode page starts a second document, so the first holds only the first blank page
		// and the second begins with the barcode page.
		assertEquals(2, docs.size());
		assertEquals(1, docs.get(0).getPageCount());
		Page separator = docs.get(1).getPages().get(0);
		BarcodeData bd = separator.getBarcodeData().get(0);
		assertEquals("SEP-1", bd.getValue());
		// Barcode rectangles are relative to the page, so bars 80 pixels high on a 500 pixel page
		// give 80 / 500 = 0.16, within 0.01. A page without a barcode has an empty list, not null.
		assertEquals("a 1D barcode's rectangle has the height of its bars", 80.0 / 500, bd.getRect().getHeight(), 0.01);
		assertEquals(Collections.emptyList(), docs.get(0).getPages().get(0).getBarcodeData());
	}

	@Test
	public void aPageLimitStopsTheImport() throws Exception {
		File a = new File(dir, "a.png");
		ImageIO.write(blankPage(), "png", a);
		Batch batch = job.createBatch();
		batch.getBatchFolder().mkdirs();
		// getFiles returns the same file twice, and acquire(1) must stop after one page. So the
		// recorder sees a single appended page while the result is still NONE.
		FileImportScanner scanner = new FileImportScanner(batch, null) {
			@Override
			protected File[] getFiles() {
				return new File[] { a, a };
			}
		};
		ScanBaseTest.Recorder rec = new ScanBaseTest.Recorder();
		scanner.addPageProducerListener(rec);
		assertEquals(ScanError.NONE, scanner.acquire(1));
		assertEquals(1, rec.appended.size());
	}

	/**
	 * A 500 by 500 white greyscale page, used as a filler page and as the canvas for the barcode.
	 */
	private static BufferedImage blankPage() {
		BufferedImage img = new BufferedImage(500, 500, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 500, 500);
		g.dispose();
		return img;
	}
}
