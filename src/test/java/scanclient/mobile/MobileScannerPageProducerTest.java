/*
 * Feeds TIFF bytes through MobileScannerPageProducer.imageScanned, with a scan profile that holds
 * blank page detection followed by a crop. A recording listener shows which pages the producer
 * appends to the batch. BatchPersistConst.init must run first, and the batch folder must exist, so
 * the producer has somewhere to write.
 */
package scanclient.mobile;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import daltetec.model.imaging.ImageOperationBlankPageDetection;
import daltetec.model.imaging.ImageOperationCrop;
import scanclient.gui.model.ScanBaseTest;
import scanclient.model.Batch;
import scanclient.model.BatchPersistConst;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.ScanProfile;
import scanclient.util.ImageUtils;

/** Images sent by the phone become pages as the scan profile's image enhancements leave them. */
public class MobileScannerPageProducerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A 200 x 100 TIFF of 300 dpi, white or with a black block in its top left quarter. */
	private byte[] phoneImage(boolean blank) throws Exception {
		// On the 200 x 100 image the black block spans x 20..80 and y 10..40, which lies inside
		// the top left quarter of x 0..100 and y 0..50.
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 200, 100);
		if (!blank) {
			g.setColor(Color.BLACK);
			g.fillRect(20, 10, 60, 30);
		}
		g.dispose();
		File f = tmp.newFile();
		// Saved at 300 dpi both ways; the appended page must still report that resolution after
		// the crop.
		ImageUtils.saveTiff(f, img, null, 1.0f, 300, 300);
		return Files.readAllBytes(f.toPath());
	}

	@Test
	public void blankImagesAreDroppedAndTheOthersCroppedWithTheirResolution() throws Exception {
		BatchPersistConst.init(tmp.newFolder("batches").getPath(), null, null, false);
		Batch batch = new Job().createBatch();
		batch.getBatchFolder().mkdirs();
		ScanProfile profile = new ScanProfile();
		ImageOperationBlankPageDetection blank = new ImageOperationBlankPageDetection();
		// With a blank percentage of 1, the all-white image is expected to be dropped and the one
		// with the block kept.
		blank.setBlankPerc(1);
		profile.addImageOperation(blank);
		ImageOperationCrop crop = new ImageOperationCrop();
		// The crop is given in fractions of the image: half of 200 x 100 is the 100 x 50 page
		// asserted below.
		crop.setRect(new Rectangle2D.Double(0, 0, 0.5, 0.5));
		profile.addImageOperation(crop);
		MobileScannerPageProducer producer = new MobileScannerPageProducer(batch, null);
		producer.setScanProfile(profile);
		ScanBaseTest.Recorder rec = new ScanBaseTest.Recorder();
		producer.addPageProducerListener(rec);

		producer.imageScanned(phoneImage(true));
		assertEquals("a blank page is dropped", 0, rec.appended.size());

		producer.imageScanned(phoneImage(false));
		assertEquals(1, rec.appended.size());
		Page page = rec.appended.get(0).getPage();
		assertEquals(100, page.getImageWidth());
		assertEquals(50, page.getImage().getHeight());
		assertEquals(300, page.getDpiX(), 0.01);
		// Pixel 40,20 is inside both the block and the cropped area, so it must still be black.
		assertEquals(Color.BLACK.getRGB(), page.getImage().getRGB(40, 20));
	}
}
