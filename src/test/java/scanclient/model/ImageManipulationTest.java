/*
 * Checks page image operations against real PNG files in temporary folders. A right angle rotation
 * is done by the page itself, while black border removal and rotation by other angles go to
 * engines installed through ImageManipulation's static init methods. A deskew test checks that a
 * drawn skewed bar is straightened. The engines are static state shared by all tests, so tearDown
 * resets both to null; noEngineNoRemoval relies on that reset to get an exception.
 */
package scanclient.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

/**
 * Image changes of pages and their dispatch to the installed engines.
 */
public class ImageManipulationTest {

	@After
	public void tearDown() {
		ImageManipulation.initImageRotation(null);
		ImageManipulation.initBlackBorderRemoval(null);
	}

	/**
	 * The dpi values 100 and 200 differ so a quarter turn can be seen swapping them, and the red
	 * pixel at 0,0 marks the orientation.
	 */
	private static Page pageWithImage(int w, int h) throws Exception {
		File dir = Files.createTempDirectory("page").toFile();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, Color.RED.getRGB());
		ImageIO.write(img, "png", new File(dir, "p.png"));
		Page p = new Page();
		p.setBaseFolderEarly(dir.getPath(), false);
		p.setFileName("p.png");
		p.setFullImageExists();
		p.setImageWidth(w);
		p.setImageHeight(h);
		p.setDpiX(100);
		p.setDpiY(200);
		return p;
	}

	@Test
	public void rotateTurnsImageAndResolution() throws Exception {
		Page p = pageWithImage(40, 20);
		int version = p.getImageVersion();
		// A quarter turn makes 40 x 20 into 20 x 40, gives dpi x the old dpi y of 200, and raises
		// the image version by one.
		p.rotate(90, false, false);
		BufferedImage img = p.getImage();
		assertEquals(20, img.getWidth());
		assertEquals(40, img.getHeight());
		assertEquals(20, p.getImageWidth());
		assertEquals(200, p.getDpiX(), 0);
		assertEquals(90.0, p.getRotation(), 0);
		assertEquals(version + 1, p.getImageVersion());
		// the red corner pixel moved to the top right
		assertEquals(Color.RED.getRGB(), img.getRGB(19, 0));

		// Undoing one step brings back the width of 40.
		p.restoreImage(1, true);
		assertEquals(40, p.getImage().getWidth());
	}

	@Test
	public void blackBorderRemovalGoesToInstalledEngine() throws Exception {
		Page p = pageWithImage(30, 30);
		BufferedImage cropped = new BufferedImage(10, 5, BufferedImage.TYPE_INT_RGB);
		// The engine ignores its input and returns 10 x 5, and the page is expected to take that
		// size.
		ImageManipulation.initBlackBorderRemoval((img, c, lines, res) -> cropped);
		p.removeBlackBorder(true);
		assertEquals(10, p.getImageWidth());
		assertEquals(5, p.getImage().getHeight());
	}

	@Test(expected = UnsupportedOperationException.class)
	public void noEngineNoRemoval() throws Exception {
		pageWithImage(10, 10).removeBlackBorder(false);
	}

	@Test
	public void arbitraryAngleUsesRotationEngine() throws Exception {
		Page p = pageWithImage(10, 10);
		BufferedImage out = new BufferedImage(12, 12, BufferedImage.TYPE_INT_RGB);
		BufferedImage[] seen = new BufferedImage[1];
		// At 3 degrees the engine gets the unturned 10 x 10 image, and its 12 x 12 result sets the
		// page width.
		ImageManipulation.initImageRotation((img, angle, res) -> {
			seen[0] = img;
			return out;
		});
		p.rotate(3, false, false);
		assertEquals(12, p.getImageWidth());
		assertEquals(10, seen[0].getWidth());
		assertSame(null, p.getOtherSide());
	}

	@Test
	public void deskewStraightensASkewedPageWithoutRegistration() throws Exception {
		File dir = Files.createTempDirectory("page").toFile();
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_BYTE_GRAY);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 400, 300);
		g.setColor(Color.BLACK);
		// A 280 x 10 bar turned 5 degrees spans about 280 x sin 5 + 10 x cos 5, roughly 24 + 10,
		// so about 35 rows; once straightened it spans about 10.
		g.rotate(Math.toRadians(5), 200, 150);
		g.fillRect(60, 145, 280, 10);
		g.dispose();
		ImageIO.write(img, "png", new File(dir, "p.png"));
		Page p = new Page();
		p.setBaseFolderEarly(dir.getPath(), false);
		p.setFileName("p.png");
		p.setFullImageExists();
		assertEquals("the skewed bar covers", 35, darkRows(p.getImage()), 3);
		p.deskew();
		assertEquals("the straightened bar covers", 10, darkRows(p.getImage()), 2);
	}

	/**
	 * Counts rows holding at least one pixel whose low byte (blue) is below 128; on these black
	 * and white images that means a dark pixel, and the break counts each row once.
	 */
	private static int darkRows(BufferedImage img) {
		int rows = 0;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				if ((img.getRGB(x, y) & 0xff) < 128) {
					rows++;
					break;
				}
			}
		}
		return rows;
	}
}
