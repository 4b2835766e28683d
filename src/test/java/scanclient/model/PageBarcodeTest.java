/*
 * Draws a Code 128 barcode with the ZXing writer onto a white page and checks what
 * Page.detectFormTypeBarcodes reads from it. The page sits in a batch of a job whose document
 * class has a form type with a barcode recognition profile. The same profile feeds a
 * SeparationByBarCode with a regular expression, and the test checks that this separation splits
 * at the page. Barcode positions are asserted relative to the page size.
 */
package scanclient.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.EnumSet;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.miriria.tc.model.object.BarcodeOrientation;
import com.miriria.tc.model.object.BarcodeType;

import scanclient.model.index.BarcodeRecognitionProfile;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FormType;

/**
 * Reading the barcodes the job's form types look for, and barcode separation on what was read.
 */
public class PageBarcodeTest {

	@Test
	public void formTypeBarcodesFeedSeparation() throws Exception {
		BarcodeRecognitionProfile rp = new BarcodeRecognitionProfile();
		// The profile looks for Code 128 and patch T; the separation below uses the same profile.
		rp.setTypes(EnumSet.of(BarcodeType.Code_128, BarcodeType.PatchT));
		FormType ft = new FormType("invoice", null);
		ft.setRecognitionProfile(rp);
		DocumentClass dc = new DocumentClass();
		dc.addFormType(ft);
		Job job = new Job();
		job.getDocumentClasses().add(dc);
		SeparationByBarCode sep = new SeparationByBarCode();
		sep.setRecognitionProfile(rp);
		sep.setUseRegEx(true);
		// Must match the encoded value "SEP-42".
		sep.setRegex("SEP-\\d+");
		Batch batch = job.createBatch();
		job.createDefaultEmptyNodes(batch);

		// a Code 128 on a white page
		BitMatrix m = new MultiFormatWriter().encode("SEP-42", BarcodeFormat.CODE_128, 300, 80);
		BufferedImage img = new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 1200, 800);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				if (m.get(x, y))
					img.setRGB(300 + x, 200 + y, 0);
		g.dispose();
		File dir = Files.createTempDirectory("page").toFile();
		ImageIO.write(img, "png", new File(dir, "p.png"));
		Page p = new Page();
		p.setBaseFolderOverride(dir.getPath());
		p.setFileName("p.png");
		p.setFullImageExists();
		batch.getLastDocument().add(p);

		p.detectFormTypeBarcodes();
		p.detectFormTypeBarcodes(); // reading again replaces, it does not add twice
		assertEquals(1, p.getBarcodeData().size());
		BarcodeData bd = p.getBarcodeData().get(0);
		assertEquals("SEP-42", bd.getValue());
		assertEquals(BarcodeType.Code_128, bd.getType());
		assertEquals(BarcodeOrientation.LeftToRight, bd.getOrientation());
		// relative to the page: within the code's area (x 0.25..0.5, y 0.25..0.35)
		assertTrue(bd.getRect().getX() >= 0.25 && bd.getRect().getMaxX() <= 0.5);
		assertTrue(bd.getRect().getY() >= 0.25 && bd.getRect().getMaxY() <= 0.35);
		// Checked against the last document, which now holds the page.
		assertTrue(sep.separatesAt(p, batch.getLastDocument()));
	}
}
