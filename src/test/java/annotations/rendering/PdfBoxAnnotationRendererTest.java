/*
 * Checks two renderers of client annotations on a new LETTER page: one adds them as PDF annotation
 * objects, the other paints them into the page content. Both tests render an image stamp and a
 * filled rectangle, then call dispose before checking the page.
 */
package annotations.rendering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import annotations.rendering.views.RubberStampGenerator;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import scanclient.model.annotations.ImageAnnotation;
import scanclient.model.annotations.RectangleAnnotation;

public class PdfBoxAnnotationRendererTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a 40 x 20 PNG into the temporary folder and returns an image annotation pointing at
     * it, centred at 0.5/0.25 of the page and 0.2 x 0.1 of its size.
     */
    private ImageAnnotation stamp() throws Exception {
        BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().setColor(Color.RED);
        img.getGraphics().fillRect(0, 0, 40, 20);
        File f = tmp.newFile("stamp.png");
        ImageIO.write(img, "png", f);
        ImageAnnotation a = new ImageAnnotation();
        a.setPath("path:" + f.getAbsolutePath());
        a.setX(0.5);
        a.setY(0.25);
        a.setWidth(0.2);
        a.setHeight(0.1);
        return a;
    }

    /** A blue rectangle centred at 0.25/0.75 of the page, 0.2 x 0.1 of its size. */
    private static RectangleAnnotation box() {
        RectangleAnnotation a = new RectangleAnnotation();
        a.setFillColor(0x0000ff);
        a.setX(0.25);
        a.setY(0.75);
        a.setWidth(0.2);
        a.setHeight(0.1);
        return a;
    }

    @Test
    public void imageAnnotationIsAddedAsRubberStampAnnotation() throws Exception {
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.LETTER);
            doc.addPage(page);
            // The first two numbers equal the LETTER page size of 612 x 792 points.
            AnnotationRenderingContext ctx = new AnnotationRenderingContext(612, 792, 0, 0, RubberStampGenerator.FILES);
            AnnotationsRenderer r = new PdfBoxNativeAnnotationRenderer(ctx, doc, page);
            r.render(stamp());
            r.render(box());
            r.dispose();
            assertEquals(2, page.getAnnotations().size());
            PDAnnotation a = page.getAnnotations().get(0);
            assertTrue(a instanceof PDAnnotationRubberStamp);
            // centred at 0.5/0.25 of the page, 0.2 x 0.1 of its size, y flipped to PDF space
            assertEquals(306 - 61.2, a.getRectangle().getLowerLeftX(), 0.5);
            // From the top the centre is 0.25 x 792 = 198 and half the height 0.1 x 792 / 2 =
            // 39.6; flipped, the lower edge is 792 - 198 - 39.6 = 554.4.
            assertEquals(792 - 198 - 39.6, a.getRectangle().getLowerLeftY(), 0.5);
        }
    }

    @Test
    public void annotationsAreBurnedIntoThePageContent() throws Exception {
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.LETTER);
            doc.addPage(page);
            AnnotationsRenderer r = new PdfBoxAnnotationRenderer(
                    new AnnotationRenderingContext(612, 792, 0, 0, RubberStampGenerator.FILES), doc, page);
            r.render(stamp());
            r.render(box());
            r.dispose();
            // Burning in leaves no annotation objects on the page.
            assertTrue(page.getAnnotations().isEmpty());
            // Rendering at the default scale gives one pixel per point with y down, so (153, 594)
            // is the box centre, 0.25 x 612 and 0.75 x 792; the mask drops the alpha byte.
            assertEquals(0x0000ff, new PDFRenderer(doc).renderImage(0).getRGB(153, 594) & 0xffffff);
        }
    }
}
