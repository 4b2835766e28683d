/*
 * Runs AsyncIndexZoneRecognition on a page image drawn in setUp, with a form type of one sample
 * page set on a document holding that page. Each test adds an index zone with its recognition
 * profile to the sample page and asks for the best value of the zone's field. Zones are given in
 * pixels of the 600 x 400 image and stored as fractions of it. Barcode, OMR and OCR zones are
 * covered, and the OCR case is skipped when the engine's English data is not installed.
 */
package scanclient.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.miriria.extract.tess.TesseractEngineHelper;
import com.miriria.tc.model.object.BarcodeType;

import scanclient.model.Document;
import scanclient.model.Page;
import scanclient.model.index.BarcodeRecognitionProfile;
import scanclient.model.index.Field;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexZone;
import scanclient.model.index.OCRProfile;
import scanclient.model.index.OMRProfile;
import scanclient.model.index.RecognitionProfile;
import scanclient.model.index.SamplePage;
import scanclient.model.index.Zone;
import scanclient.util.ImageUtils;

/** The zones of a form's sample page read on a document page, each as its recognition profile says. */
public class AsyncIndexZoneRecognitionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The sample page collects every zone that read adds within a test; JUnit makes a new instance
	 * for each test, so zones never carry over.
	 */
	private final SamplePage sample = new SamplePage("front");
	private final Document doc = new Document();

	/** A 600 x 400 page: a Code 128 barcode top left, a filled and an empty box top right (a ticked one below), a line of text below. */
	@Before
	public void setUp() throws Exception {
		BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 600, 400);
		g.setColor(Color.BLACK);
		// The Code 128 matrix is drawn pixel by pixel from (20, 40), so the barcode lies within x
		// 20 to 320 and y 40 to 100, inside the 400 x 150 zone used later.
		BitMatrix code = new Code128Writer().encode("B-4711", BarcodeFormat.CODE_128, 300, 60);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					g.fillRect(20 + x, 40 + y, 1, 1);
				}
			}
		}
		// A filled box at (450, 50), an empty outline at (510, 50), and at (450, 110) an outline
		// crossed by two lines in a 3 pixel stroke, the ticked box.
		g.fillRect(450, 50, 40, 40);
		g.drawRect(510, 50, 40, 40);
		g.drawRect(450, 110, 40, 40);
		g.setStroke(new BasicStroke(3));
		g.drawLine(455, 115, 485, 145);
		g.drawLine(455, 145, 485, 115);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
		// With a 48 point font on a baseline at y 300, the text falls inside the OCR zone from y
		// 240 to 330.
		g.drawString("INVOICE 42", 40, 300);
		g.dispose();
		File dir = tmp.newFolder();
		ImageIO.write(img, "png", new File(dir, "p.png"));
		// The page points at the PNG in the temporary folder and is told that the image exists and
		// how large it is.
		Page page = new Page();
		page.setBaseFolderEarly(dir.getPath(), false);
		page.setFileName("p.png");
		page.setFullImageExists();
		page.setImageWidth(600);
		page.setImageHeight(400);
		sample.setPageNumber(1);
		FormType form = new FormType("form", null);
		form.addSamplePage(sample);
		doc.setFormType(form);
		doc.add(page);
	}

	/** @return the best value read for a new field with one zone (pixels of the 600 x 400 page) */
	private String read(RecognitionProfile profile, int x, int y, int w, int h, IndexZone zone) {
		Field field = new Field();
		zone.setField(field);
		zone.setRecognitionProfile(profile);
		// Pixels become fractions of the page: the zone (448, 48, 44, 44) is stored as x about
		// 0.747, y 0.12, width about 0.073 and height 0.11.
		zone.setRectD(new Zone.RectD(x / 600.0, y / 400.0, w / 600.0, h / 400.0));
		sample.addIndexZone(zone);
		return AsyncIndexZoneRecognition.getInstance().performRecognitionForField(doc, field, true, null, null)
				.getExtractedValue();
	}

	@Test
	public void barcodeZonesReadTheBarcodeInTheZone() {
		BarcodeRecognitionProfile barcodes = new BarcodeRecognitionProfile();
		barcodes.setTypes(Collections.singleton(BarcodeType.Code_128));
		assertEquals("B-4711", read(barcodes, 0, 0, 400, 150, new IndexZone()));
	}

	@Test
	public void aBarcodeZoneReadsTheBarcodeAfterATurnItsUndoAndRedo() {
		Page page = doc.getPages().get(0);
		BarcodeRecognitionProfile barcodes = new BarcodeRecognitionProfile();
		barcodes.setTypes(Collections.singleton(BarcodeType.Code_128));
		assertEquals("B-4711", read(barcodes, 0, 0, 400, 150, new IndexZone()));
		// The page is turned 90 degrees, then restored back and forward; the same zone rectangle
		// must still find the barcode after each step, so recognition works on the page's current
		// image.
		page.rotate(90, true, true);
		assertEquals("turned", "B-4711", read(barcodes, 0, 0, 400, 150, new IndexZone()));
		page.restoreImage(1, false);
		assertEquals("undone", "B-4711", read(barcodes, 0, 0, 400, 150, new IndexZone()));
		page.restoreImage(-1, false);
		assertEquals("redone", "B-4711", read(barcodes, 0, 0, 400, 150, new IndexZone()));
	}

	@Test
	public void omrZonesTellMarkedFromUnmarkedByTheirFill() {
		IndexZone marked = new IndexZone();
		marked.setOmrMarkedValue("yes");
		marked.setOmrUnmarkedValue("no");
		// Each zone is a little larger than its 40 pixel box, 448 to 492 around 450 to 490, so the
		// whole box and a white border lie inside it.
		assertEquals("yes", read(new OMRProfile(), 448, 48, 44, 44, marked));
		IndexZone empty = new IndexZone();
		empty.setOmrMarkedValue("yes");
		empty.setOmrUnmarkedValue("no");
		assertEquals("no", read(new OMRProfile(), 508, 48, 44, 44, empty));
	}

	@Test
	public void anOmrZoneWithTheEmptyZonesImageReadsATickedBoxMarkedAndAnEmptyOneUnmarked() {
		// The empty zone's image: a 40 pixel outline on a 44 x 44 white square, laid out like the
		// zones cut from the page.
		BufferedImage empty = new BufferedImage(44, 44, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = empty.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 44, 44);
		g.setColor(Color.BLACK);
		g.drawRect(2, 2, 40, 40);
		g.dispose();
		IndexZone ticked = new IndexZone();
		ticked.setOmrMarkedValue("yes");
		ticked.setOmrUnmarkedValue("no");
		ticked.setOmrZoneData(ImageUtils.toByteArray(empty));
		// With that image, the ticked box reads marked, and the empty box with the zone one pixel
		// off, at (509, 49) rather than (508, 48), still reads unmarked.
		assertEquals("yes", read(new OMRProfile(), 448, 108, 44, 44, ticked));
		assertEquals("an empty box a pixel off the image", "no", read(new OMRProfile(), 509, 49, 44, 44, ticked));
	}

	@Test
	public void ocrZonesReadTheTextWithTheProfileLanguageAndTheEngineData() throws Exception {
		File tessdata = new File("/usr/share/tesseract-ocr/5/tessdata");
		// The test is skipped rather than failed when the English data file is missing; the engine
		// is initialized with its directory before the profile runs.
		assumeTrue("tesseract with English data not installed", new File(tessdata, "eng.traineddata").isFile());
		TesseractEngineHelper.initialize(tessdata);
		OCRProfile ocr = new OCRProfile();
		ocr.addParameter(AsyncIndexZoneRecognition.PARAM_LANGUAGES, "eng");
		String text = read(ocr, 20, 240, 560, 90, new IndexZone());
		assertTrue(text, text.contains("INVOICE 42"));
	}
}
