/*
 * Builds a redacted copy of a PDF page by page into a new document and saves it to the output
 * file. For each source page, a new page takes the media box, crop box, rotation and a copy of the
 * resources. PdfRedactingEngine then receives the source page, its extractor handle and that
 * page's area, and fills the new page. Both documents and the extractor are closed on success and
 * on failure.
 */
package daltetec.pdf;

import java.awt.geom.Area;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.pdfbox.multipdf.PDFCloneUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

import daltetec.pdf.pdfbox.PdfBoxUtils;

/**
 * Writes a copy of a PDF in which the given areas of the pages are redacted: text, paths and image parts inside
 * them are removed from the page content (not just covered).
 */
public class PdfRedactor {

    /** Which glyphs count as inside the redacted area. */
    public static enum GlyphRedactionMatching {
        /** the whole glyph box lies inside */
        BoundingBoxTotalInclusion,
        /** the centre of the glyph box lies inside */
        BoundingBoxCenterInclusion
    }

    /**
     * Settings the caller can change before passing them to redact.
     */
    public static class RedactionOptions {
        public GlyphRedactionMatching glyphRedactionMatchType = GlyphRedactionMatching.BoundingBoxCenterInclusion;
        /** JPEG quality (0..1) of redacted images that were lossy compressed */
        public float imageQuality = 0.9f;
        /** parts of images lying off the page are blacked out too */
        public boolean redactNonVisiblePartsOfImages = true;
        public boolean compressContentStream = true;
    }

    /**
     * Has only static methods and is never instantiated.
     */
    private PdfRedactor() {
    }

    /**
     * @param areas page index (0 based) to the area to redact on it, in PDF user space of the page
     */
    public static void redact(File pdfFile, String password, File outFile, Map<Integer, Area> areas,
            RedactionOptions options) throws IOException {
        // Created outside the try so the finally block can close it even when loading fails.
        AltPdfExtractor ape = new AltPdfExtractor();
        // A null password becomes the empty string, which is also what an unencrypted file needs.
        try (PDDocument doc = PDDocument.load(pdfFile, password != null ? password : "");
                PDDocument newDoc = new PDDocument()) {
            PDFCloneUtility cloner = new PDFCloneUtility(newDoc);
            // Every page is copied, also pages with nothing to redact, so page indexes in the copy
            // match the source.
            for (int i = 0; i < doc.getNumberOfPages(); i++) {
                PDPage page = doc.getPage(i);
                // Only the boxes and rotation are set here; the page content comes from the
                // engine.
                PDPage newPage = new PDPage(page.getMediaBox());
                newPage.setCropBox(page.getCropBox());
                newPage.setRotation(page.getRotation());
                // each page gets its own resources and XObjects, as the engine replaces redacted images in them
                newPage.setResources(PdfBoxUtils.copyResources(page.getResources()));
                newDoc.addPage(newPage);
                // A page without an entry in the map is passed an empty area rather than null.
                Area area = areas.get(i);
                PdfRedactingEngine.getRedactedPage(page, ape.getPageHandle(pdfFile, password, i), newDoc, cloner,
                        newPage, area != null ? area : new Area(), options);
            }
            // Saved only after every page succeeded; an exception leaves the output file
            // unwritten.
            newDoc.save(outFile);
        } finally {
            ape.close();
        }
    }
}
