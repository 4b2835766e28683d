/*
 * Runs a full train and test round of the classification designer on generated pages. Two visual
 * classes, Head and Foot, get one train image each, and a feature classifier gets a barcode zone
 * on the Head image. trainProject trains the project. ClassificationTestDialog, filled through
 * addFile and started with init, then classifies test pages shifted by a few pixels and gives a
 * result for each file.
 */
package scanclient.gui.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import scanclient.model.index.BarcodeZone;

import daltetec.cognition.classification.ClassificationManager;
import daltetec.cognition.classification.ClassificationResultEntry;
import daltetec.cognition.util.ClientFeatureEvaluator;
import daltetec.model.cognition.ClassificationProject;
import daltetec.model.cognition.FeatureClassifier;
import daltetec.model.cognition.FeatureTrainImage;
import daltetec.model.cognition.ImageRef;
import daltetec.model.cognition.VisualClassifier;
import daltetec.model.cognition.VisualTrainImage;

/**
 * Train and test of the classification designer: a project of two classes of pages (a dark head or a
 * dark foot; the head pages carry a QR code in a feature zone) is trained and classifies test pages.
 */
public class ClassificationTrainTestTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** a page with a dark band at the head or the foot, shifted by {@code shift} pixels, with a QR code on head pages */
	private static File page(File file, boolean head, int shift) throws Exception {
		// The page is 400 by 560 and white, with a black band 400 wide and 180 high. The band
		// starts at y = shift on a head page or at y = 380 + shift on a foot page, so with shift 0
		// the foot band ends exactly at the bottom edge. shift also moves the band right, and
		// whatever passes the edge is clipped.
		BufferedImage img = new BufferedImage(400, 560, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 400, 560);
		g.setColor(Color.BLACK);
		g.fillRect(shift, head ? shift : 380 + shift, 400, 180);
		if (head) {
			// A 150 by 150 QR code holding INVOICE is painted pixel by pixel at (40, 200), in the
			// white area below the head band, which ends at y = 180 + shift.
			BitMatrix qr = new QRCodeWriter().encode("INVOICE", BarcodeFormat.QR_CODE, 150, 150);
			for (int y = 0; y < 150; y++) {
				for (int x = 0; x < 150; x++) {
					img.setRGB(40 + x, 200 + y, qr.get(x, y) ? 0 : 0xffffff);
				}
			}
		}
		g.dispose();
		ImageIO.write(img, "png", file);
		return file;
	}

	@Test
	public void trainedProjectClassifiesPagesOfTwoClasses() throws Exception {
		// The test dialog is shown and asserted visible, which needs a display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ClassificationProject proj = new ClassificationProject(tmp.getRoot());
		VisualClassifier vc = proj.getVisualClassifiers().get(0);
		FeatureClassifier fc = proj.getFeatureClassifiers().get(0);
		page(new File(proj.getBaseDir(), "head.png"), true, 0);
		page(new File(proj.getBaseDir(), "foot.png"), false, 0);
		proj.addTrainImage(vc, "Head", new VisualTrainImage(ImageRef.of("head.png")));
		proj.addTrainImage(vc, "Foot", new VisualTrainImage(ImageRef.of("foot.png")));
		FeatureTrainImage featureImage = new FeatureTrainImage(ImageRef.of("head.png"));
		// The zone from (20, 180) to (220, 380) on a 400 by 560 page encloses the QR code at (40,
		// 200) to (190, 350). The code sits there on the shifted test pages too, because only the
		// band moves.
		BarcodeZone zone = new BarcodeZone(new java.awt.Rectangle(20, 180, 200, 200), 400, 560, 1f);
		featureImage.getZones().add(zone);
		proj.setTrainImage(fc, "Head", featureImage);

		// trainProject gets null for its other arguments, the client feature evaluator, and a
		// callback that ignores its argument. Afterwards the project must no longer need training.
		ClassificationManager cMgr = ClassificationDesignerPanel.trainProject(null, proj, null, ClientFeatureEvaluator.getInstance()::evaluate, f -> {});
		assertTrue(!proj.isRequireTraining());

		File headPage = page(tmp.newFile("test-head.png"), true, 6);
		File footPage = page(tmp.newFile("test-foot.png"), false, 6);
		File noImage = tmp.newFile("notes.txt");
		ClassificationTestDialog dlg = new ClassificationTestDialog(null, null);
		// A text file is added alongside the images and must end up with no result rather than
		// stop the run.
		dlg.addFile(noImage);
		dlg.addFile(headPage);
		dlg.addFile(footPage);
		dlg.init(cMgr);
		try {
			assertTrue(dlg.isVisible());
			assertNull("not classified", dlg.getResult(noImage));
			List<ClassificationResultEntry> head = dlg.getResult(headPage);
			assertEquals("Head", head.get(0).getClsId());
			// The head page's top entry must be Head with a confidence above 0.9, and it must
			// decode INVOICE in its one zone match. The foot page gets a single entry with no zone
			// match.
			assertTrue(head.get(0).getConfidence() > 0.9);
			assertEquals(1, head.get(0).getZoneMatches().size());
			assertEquals("INVOICE", head.get(0).getZoneMatches().get(0).getBestMatch().bcData.getValue());

			List<ClassificationResultEntry> foot = dlg.getResult(footPage);
			assertEquals(1, foot.size());
			assertEquals("Foot", foot.get(0).getClsId());
			assertTrue(foot.get(0).getZoneMatches().isEmpty());
		} finally {
			// Disposing in finally keeps a failed assertion from leaving the dialog open.
			dlg.dispose();
		}
	}
}
