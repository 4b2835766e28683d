/*
 * Burns one filled black rectangle annotation into a white 200 x 100 TIFF. The annotation is first
 * serialized to annotation XML. The result is read back to check that pixels inside the rectangle
 * turned black, pixels outside stayed white and the page width did not change.
 */
package com.miriria.tc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.RectangleAnnotation;
import scanclient.tc.model.JaxbUtil;

/** Annotations XML burned into a page image. */
public class ITTCImageAnnotationUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void rectangleIsBurnedIntoTheImage() throws Exception {
		BufferedImage white = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = white.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 200, 100);
		g.dispose();
		File in = new File(tmp.getRoot(), "page.tif");
		scanclient.util.ImageUtils.saveTiff(in, white, null, 1.0f, 100, 100);

		RectangleAnnotation r = new RectangleAnnotation();
		// version 1.2 XML: centre and size are fractions of the page (pixels 50..150 x 25..75)
		r.setX(0.5);
		r.setY(0.5);
		r.setWidth(0.5);
		r.setHeight(0.5);
		r.setFillColor(Color.BLACK.getRGB());
		// Fill and outline are fully opaque, so the inside becomes pure black rather than a blend
		// with the white page.
		r.setFillOpacity(1f);
		r.setOutlineColor(Color.BLACK.getRGB());
		r.setOutlineOpacity(1f);
		String xml = JaxbUtil.annotationsSinglePageToXml(Collections.<Annotation>singletonList(r), null);

		File out = new File(tmp.getRoot(), "burned.tif");
		ITTCImageAnnotationUtils.applyAnnotations(xml, in, out, true, false);
		BufferedImage res = ImageIO.read(out);
		assertEquals(200, res.getWidth());
		// Pixel (100, 50) is the rectangle's centre, since 0.5 x 200 = 100 and 0.5 x 100 = 50.
		// Masking with 0xFFFFFF drops the alpha byte so only the RGB part is compared.
		assertTrue((res.getRGB(100, 50) & 0xFFFFFF) == 0);
		// Pixel (5, 5) lies left of x 50 and above y 25, so it is outside the rectangle.
		assertEquals(0xFFFFFF, res.getRGB(5, 5) & 0xFFFFFF);
	}
}
