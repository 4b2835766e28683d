/*
 * Encodes an AWT RGB image as a PDFBox image XObject using the JPX (JPEG 2000) filter, and checks
 * its size, filter and colour space.
 */
package daltetec.model.release;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Test;

public class Jpeg2000Factory_PDFBoxTest {

    @Test
    public void colourImageBecomesJpeg2000XObject() throws Exception {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.ORANGE);
        // Only the left half is filled, so the image holds two colours rather than one uniform
        // block.
        g.fillRect(0, 0, 32, 32);
        try (PDDocument doc = new PDDocument()) {
            PDImageXObject xo = Jpeg2000Factory_PDFBox.createFromImage(doc, img, 0.8f);
            assertEquals(64, xo.getWidth());
            assertEquals(32, xo.getHeight());
            // JPXDecode as the stream filter shows that the data is JPEG 2000 rather than DCT or
            // Flate.
            assertEquals(COSName.JPX_DECODE, xo.getCOSObject().getDictionaryObject(COSName.FILTER));
            assertEquals(PDDeviceRGB.INSTANCE, xo.getColorSpace());
        }
    }
}
