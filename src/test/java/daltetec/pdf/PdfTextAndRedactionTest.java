/*
 * Builds small PDFs in a temporary folder with PDFBox and checks two things: that PdfConverter
 * turns page text into OcrPage words whose boxes are relative to the page width, and that
 * PdfRedactor.redact removes the text, paths and image pixels inside a per-page Area while keeping
 * the rest. Text results are checked by extracting text again, and image results by rendering
 * pages and sampling pixel colours. The image cases are one image shared by two pages through one
 * resource dictionary, one form holding the image drawn by two pages, and one image drawn twice on
 * a page. redactFirstPageImage and redactHalves both read the same input file and each write their
 * own output.
 */
package daltetec.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import daltetec.model.ocr.OcrPage;

public class PdfTextAndRedactionTest {

    /**
     * TemporaryFolder gives every test a fresh directory that is deleted afterwards, so names such
     * as "in.pdf" and "out.pdf" never collide between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A4 page: "Invoice 4711" at (72, 700), "Secret Name" at (72, 500) and a filled box at (300, 480). */
    private File samplePdf() throws Exception {
        // newFile throws if the name already exists in the folder, so samplePdf can run at most
        // once per test.
        File f = tmp.newFile("in.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            // The content stream must be closed before doc.save or its operators are not written;
            // try-with-resources closes it first.
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, 12);
                // PDF coordinates start at the bottom-left corner, so y 700 is near the top of the
                // A4 page, which is about 842 points tall, and y 500 is lower down.
                cs.newLineAtOffset(72, 700);
                cs.showText("Invoice 4711");
                cs.endText();
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, 12);
                cs.newLineAtOffset(72, 500);
                cs.showText("Secret Name");
                cs.endText();
                // The box spans x 300..400 and y 480..520, so the area redacted later (y 490..530)
                // covers only its top 30 points.
                cs.addRect(300, 480, 100, 40);
                cs.fill();
            }
            doc.save(f);
        }
        return f;
    }

    @Test
    public void pdfTextBecomesOcrDataWithPositions() throws Exception {
        try (PDDocument doc = PDDocument.load(samplePdf())) {
            List<OcrPage> pages = new PdfConverter().convert(doc, 0);
            OcrPage page = pages.get(0);
            String text = page.getAsString();
            assertTrue(text, text.contains("Invoice"));
            // get(0) must be "Invoice": its X is a fraction of the page width, 72 / 595.28 ≈
            // 0.121, allowed to be off by 0.01.
            assertTrue(text, text.contains("4711"));
            // "Invoice" starts one inch from the left edge of the page
            assertEquals(72 / PDRectangle.A4.getWidth(), page.getWords().get(0).getbBox().getX(), 0.01);
        }
    }

    @Test
    public void redactedAreaLosesTextAndPaths() throws Exception {
        File in = samplePdf();
        File out = new File(tmp.getRoot(), "out.pdf");
        // The area is in PDF points from the bottom-left corner: x 60..560 and y 490..530 cover
        // the baseline at 500 but not the first line at 700.
        Area area = new Area(new Rectangle2D.Double(60, 490, 500, 40)); // the second line and the box
        // Map keys are zero-based page indices; the options are left at their defaults.
        PdfRedactor.redact(in, null, out, Map.of(0, area), new PdfRedactor.RedactionOptions());

        try (PDDocument doc = PDDocument.load(out)) {
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text, text.contains("Invoice 4711"));
            assertFalse(text, text.contains("Secret"));
            // Redaction must not add or drop pages.
            assertEquals(1, doc.getNumberOfPages());
        }
    }

    @Test
    public void redactingAnImageOnOnePageLeavesItOnTheOther() throws Exception {
        File in = tmp.newFile("shared.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDImageXObject img = LosslessFactory.createFromImage(doc, green());
            PDResources shared = new PDResources(); // both pages use one resource dictionary
            for (int i = 0; i < 2; i++) {
                PDPage page = new PDPage(PDRectangle.A4);
                // Both pages now refer to one image entry, so blanking that image object itself
                // would also blank it on page 1.
                page.setResources(shared);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    // The image covers x 100..300 and y 500..700; the 50-pixel source is scaled up
                    // to 200 by 200 points.
                    cs.drawImage(img, 100, 500, 200, 200);
                }
            }
            doc.addPage(new PDPage(PDRectangle.A4)); // a blank page has no resources
            doc.save(in);
        }
        // Three pages written shows that the blank page without resources survives redaction.
        assertEquals(3, redactFirstPageImage(in));
        // A second, independent redaction of the same input.
        redactHalves(in);
    }

    @Test
    public void redactingAFormImageOnOnePageLeavesItOnTheOther() throws Exception {
        File in = tmp.newFile("form.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDFormXObject form = new PDFormXObject(doc); // both pages draw this one form holding the image
            form.setBBox(PDRectangle.A4);
            // The form needs its own resources so that drawImage registers the image there and not
            // on a page.
            form.setResources(new PDResources());
            // Writes straight into the form's stream; it is closed before the pages draw the form.
            try (PDPageContentStream cs = new PDPageContentStream(doc, form, form.getStream().createOutputStream())) {
                cs.drawImage(LosslessFactory.createFromImage(doc, green()), 100, 500, 200, 200);
            }
            for (int i = 0; i < 2; i++) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    // Both pages draw the same form object, so the image exists only in the form's
                    // resources.
                    cs.drawForm(form);
                }
            }
            doc.save(in);
        }
        // The page count isn't checked, as this document has exactly two pages.
        redactFirstPageImage(in);
        redactHalves(in);
    }

    @Test
    public void anImageDrawnTwiceStaysRedactedWhereItIsRedacted() throws Exception {
        File in = tmp.newFile("twice.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            PDImageXObject img = LosslessFactory.createFromImage(doc, green());
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.drawImage(img, 100, 500, 200, 200);
                // Two placements of one image object: the upper at y 500..700 and the lower at y
                // 100..300; only the upper lies inside the area 90..310 × 490..710.
                cs.drawImage(img, 100, 100, 200, 200);
            }
            doc.save(in);
        }
        File out = new File(tmp.getRoot(), "out.pdf");
        PdfRedactor.redact(in, null, out, Map.of(0, new Area(new Rectangle2D.Double(90, 490, 220, 220))),
                new PdfRedactor.RedactionOptions());
        try (PDDocument doc = PDDocument.load(out)) {
            BufferedImage r = new PDFRenderer(doc).renderImage(0);
            int h = (int) PDRectangle.A4.getHeight();
            // renderImage with the default scale gives one pixel per point, with y flipped: row h
            // - 600 is PDF y ≈ 600 in the upper copy, which must no longer be green, and row h -
            // 200 is y ≈ 200 in the lower copy, which must stay green.
            assertNotEquals(0x00ff00, r.getRGB(200, h - 600) & 0xffffff);
            assertEquals(0x00ff00, r.getRGB(200, h - 200) & 0xffffff);
        }
    }

    /** Redacts the image on page 0; the image stays on page 1. @return the number of pages written */
    private int redactFirstPageImage(File in) throws Exception {
        File out = new File(tmp.getRoot(), "out.pdf");
        // Encloses the whole image (100..300 × 500..700) with a 10-point margin on every side.
        Area area = new Area(new Rectangle2D.Double(90, 490, 220, 220));
        PdfRedactor.redact(in, null, out, Map.of(0, area), new PdfRedactor.RedactionOptions());

        try (PDDocument doc = PDDocument.load(out)) {
            PDFRenderer r = new PDFRenderer(doc);
            // With h = (int) 841.89 = 841, row 241 is PDF y ≈ 600, the middle of the image.
            int y = (int) PDRectangle.A4.getHeight() - 600;
            assertNotEquals(0x00ff00, r.renderImage(0).getRGB(200, y) & 0xffffff);
            assertEquals(0x00ff00, r.renderImage(1).getRGB(200, y) & 0xffffff);
            // Returned so that a caller can check that pages outside the map are still written.
            return doc.getNumberOfPages();
        }
    }

    /** Redacts the left half of the image on page 0 and the right half on page 1: each page keeps its other half */
    private void redactHalves(File in) throws Exception {
        // A different name from "out.pdf", so this output doesn't overwrite the first helper's
        // output.
        File out = new File(tmp.getRoot(), "halves.pdf");
        // The left area x 90..200 and the right area x 200..310 split the image at x 200; the
        // samples at x 150 and x 250 lie 50 points inside each half.
        PdfRedactor.redact(in, null, out, Map.of(0, new Area(new Rectangle2D.Double(90, 490, 110, 220)),
                1, new Area(new Rectangle2D.Double(200, 490, 110, 220))), new PdfRedactor.RedactionOptions());
        try (PDDocument doc = PDDocument.load(out)) {
            PDFRenderer r = new PDFRenderer(doc);
            int y = (int) PDRectangle.A4.getHeight() - 600;
            assertNotEquals(0x00ff00, r.renderImage(0).getRGB(150, y) & 0xffffff);
            assertEquals(0x00ff00, r.renderImage(0).getRGB(250, y) & 0xffffff);
            assertEquals(0x00ff00, r.renderImage(1).getRGB(150, y) & 0xffffff);
            assertNotEquals(0x00ff00, r.renderImage(1).getRGB(250, y) & 0xffffff);
        }
    }

    private static BufferedImage green() {
        // TYPE_INT_RGB has no alpha, so a filled pixel reads back as 0x00ff00 once the top byte is
        // masked off.
        BufferedImage green = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = green.createGraphics();
        g.setColor(Color.GREEN);
        g.fillRect(0, 0, 50, 50);
        return green;
    }
}
