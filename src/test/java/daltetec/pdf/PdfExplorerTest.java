/*
 * Builds small PDFs with PDFBox in a temporary folder and checks what PdfExplorer reports about
 * them. The first test mixes a page that only holds a full-page scanned image with a page of text.
 * It checks the page count, the signature flag, image-only detection, image count, DPI and page
 * sizes. The second test checks that a file-attachment annotation alone makes the document report
 * attachments.
 */
package daltetec.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PdfExplorerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scannedAndTextPagesAreTold() throws Exception {
        File f = tmp.newFile("mixed.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDRectangle a4 = PDRectangle.A4;
            PDPage scan = new PDPage(a4);
            doc.addPage(scan);
            // 200 dpi colour scan covering the page
            BufferedImage img = new BufferedImage(1654, 2339, BufferedImage.TYPE_INT_RGB);
            try (PDPageContentStream cs = new PDPageContentStream(doc, scan)) {
                // Drawing the image over the whole page box, with no other content, is what makes
                // this page image-only.
                cs.drawImage(JPEGFactory.createFromImage(doc, img), 0, 0, a4.getWidth(), a4.getHeight());
            }
            PDPage text = new PDPage(a4);
            doc.addPage(text);
            try (PDPageContentStream cs = new PDPageContentStream(doc, text)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, 12);
                cs.newLineAtOffset(72, 700);
                cs.showText("Text page");
                cs.endText();
            }
            doc.save(f);
        }

        // The explorer is closed by try-with-resources after the assertions.
        try (PdfExplorer ex = new PdfExplorer(f, "")) {
            assertEquals(2, ex.getPageCount());
            assertFalse(ex.isSigned());
            assertTrue(ex.isImageOnlyPage(0));
            assertFalse(ex.isImageOnlyPage(1));

            PdfPageInfo scanInfo = ex.getPdfPageInfo(0);
            assertEquals(1, scanInfo.getImageCount().intValue());
            // The DPI check allows a tolerance of 1, since the ratio 1654 / 8.27 is not exactly
            // 200.
            assertEquals(200, scanInfo.getFirstImage().getDpiX(), 1);
            assertEquals(8.27, scanInfo.getPhysicalWidth(), 0.01);

            // At the given 100 dpi, the 8.27 inch A4 width becomes the 827 pixel width checked
            // below.
            PdfPageInfo textInfo = ex.getPdfPageInfo(1, 100.0);
            assertTrue(textInfo.isHasVisibleText());
            assertEquals(827, textInfo.getWidth());
        }
    }

    @Test
    public void fileAttachmentAnnotationCountsAsAttachment() throws Exception {
        File f = tmp.newFile("attached.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            // An empty attachment annotation with no embedded file is enough for the document to
            // report attachments.
            page.getAnnotations().add(new PDAnnotationFileAttachment());
            doc.addPage(page);
            doc.save(f);
        }
        try (PdfExplorer ex = new PdfExplorer(f, "")) {
            assertTrue(ex.hasFileAttachments());
        }
    }
}
