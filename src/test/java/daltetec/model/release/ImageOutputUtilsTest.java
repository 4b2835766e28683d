/*
 * Builds small PNG page images in a temporary folder, passes them with per-page info to the
 * release writers, and reads the written TIFF or PDF back to check what came out. The checks cover
 * page count, resolution, page size, annotations burned into pixels, bookmarks, document
 * information, XMP metadata and Tesseract OCR text. Each page's resolution, annotations and
 * bookmark come from an anonymous PageInfoEx built by the page helpers. The writers take long
 * positional argument lists, so each call must keep its argument order. Binary conversion is also
 * checked directly, without writing a file.
 */
package daltetec.model.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import scanclient.model.NodeMetaData;
import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.ImageAnnotation;
import scanclient.model.annotations.RectangleAnnotation;

import daltetec.model.ocr.OcrPageInfo;

public class ImageOutputUtilsTest {

    /**
     * Every test writes its inputs and outputs here, and JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Draws a 600 x 300 white page with a black 200 x 50 block in the given BufferedImage type and
     * saves it as PNG. Calling it with TYPE_BYTE_BINARY gives a bilevel page, so the writer's
     * black-and-white compression is used for it.
     */
    private File image(String name, int type) throws IOException {
        BufferedImage img = new BufferedImage(600, 300, type);
        Graphics g = img.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 300);
        g.setColor(Color.BLACK);
        g.fillRect(100, 100, 200, 50);
        File f = tmp.newFile(name);
        ImageIO.write(img, "png", f);
        return f;
    }

    /**
     * Builds a page at the given resolution with no annotations and no bookmark.
     */
    private static ImageOutputUtils.PageInfoEx page(double dpi) {
        return page(dpi, null, null);
    }

    /**
     * Returns the same resolution for X and Y, no metadata nodes and no OCR data for any profile,
     * so only resolution, annotations and bookmark vary between tests.
     */
    private static ImageOutputUtils.PageInfoEx page(double dpi, List<Annotation> annotations, String bookmark) {
        return new ImageOutputUtils.PageInfoEx() {
            public double getDpiX() { return dpi; }
            public double getDpiY() { return dpi; }
            public String getTitle() { return "page"; }
            public boolean isEDoc() { return false; }
            public List<Annotation> getAnnotations() { return annotations; }
            public List<NodeMetaData> getNodeMetaData() { return Collections.emptyList(); }
            public OcrPageInfo getOcrData(String profileName) { return null; }
            public String getBookmark() { return bookmark; }
        };
    }

    @Test
    public void pagesBecomeMultipageTiffWithTheirResolution() throws Exception {
        File[] in = { image("bw.png", BufferedImage.TYPE_BYTE_BINARY), image("color.png", BufferedImage.TYPE_INT_RGB) };
        File out = new File(tmp.getRoot(), "out.tif");
        // The first page is bilevel and the second is colour, so the CCITT T.6 setting and the
        // JPEG setting are each used once.
        ImageOutputUtils.saveAsMultipageTIFF_IIO(in, out, new ImageOutputUtils.PageInfoEx[] { page(300), page(150) },
                ImageOutputUtils.TifCompression.CCITT_T_6, ImageOutputUtils.TifCompression.JPEG,
                ImageOutputUtils.AnnotationsOutput.BURN, 0.8f, false, false, false, null, null, "test", null);

        try (ImageInputStream iis = ImageIO.createImageInputStream(out)) {
            ImageReader r = ImageIO.getImageReaders(iis).next();
            r.setInput(iis);
            assertEquals(2, r.getNumImages(true));
            // The 600 px width of the colour page is checked to show that pixels are written
            // unscaled whatever the resolution.
            assertEquals(600, r.read(1).getWidth());
            IIOMetadataNode root = (IIOMetadataNode) r.getImageMetadata(0).getAsTree("javax_imageio_1.0");
            IIOMetadataNode hps = (IIOMetadataNode) root.getElementsByTagName("HorizontalPixelSize").item(0);
            // In the standard javax_imageio_1.0 tree, HorizontalPixelSize is millimetres per
            // pixel, so 300 dpi gives 25.4 / 300, about 0.0847.
            assertEquals(25.4 / 300, Double.parseDouble(hps.getAttribute("value")), 0.001);
        }
    }

    @Test
    public void pagesBecomePdfSizedByResolution() throws Exception {
        File[] in = { image("a.png", BufferedImage.TYPE_INT_RGB), image("b.png", BufferedImage.TYPE_BYTE_BINARY) };
        File out = new File(tmp.getRoot(), "out.pdf");
        ImageOutputUtils.saveImageFiles(in, new File[] { out }, new ImageOutputUtils.PageInfoEx[] { page(300), page(200) },
                ImageOutputUtils.ImageFormat.PDFA1b, ImageOutputUtils.TifCompression.CCITT_T_6,
                ImageOutputUtils.TifCompression.JPEG, ImageOutputUtils.AnnotationsOutput.NOBURN, 0.8f, false, false,
                false, null, null, null, null, null, "test");
        try (PDDocument doc = PDDocument.load(out)) {
            assertEquals(2, doc.getNumberOfPages());
            // The MediaBox is in points, at 72 per inch, so its width is pixels * 72 / dpi: 600 *
            // 72 / 300 = 144 and 600 * 72 / 200 = 216.
            assertEquals(600 * 72 / 300f, doc.getPage(0).getMediaBox().getWidth(), 0.01);
            assertEquals(600 * 72 / 200f, doc.getPage(1).getMediaBox().getWidth(), 0.01);
            // The PDF/A-1b output must carry exactly one output intent.
            assertEquals(1, doc.getDocumentCatalog().getOutputIntents().size());
        }
    }

    /**
     * Sets position and size in page fractions and returns the same annotation, so it can be
     * chained after the constructor.
     */
    private static <A extends Annotation> A place(A a, double x, double y, double w, double h) {
        a.setX(x);
        a.setY(y);
        a.setWidth(w);
        a.setHeight(h);
        return a;
    }

    /**
     * The page is at 72 dpi and 600 x 300 px. The assertions below treat an annotation's x and y
     * as its centre and all four values as fractions of page width and height.
     */
    @Test
    public void releasedImageHasEveryAnnotationBurnedIn() throws Exception {
        BufferedImage src = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
        Graphics g = src.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 300);
        g.setColor(Color.BLUE); // the text to redact
        // Draws a blue block over x 360..540 and y 110..140, which the redaction must cover.
        g.fillRect(360, 110, 180, 30);
        File in = tmp.newFile("page.png");
        ImageIO.write(src, "png", in);
        // The centre is at 0.25 * 600 = 150 and 0.5 * 300 = 150, and the size is 120 x 60. The
        // left edge therefore falls at x 90, and the 6 px red outline reaches column 91.
        RectangleAnnotation frame = place(new RectangleAnnotation(), 0.25, 0.5, 0.2, 0.2);
        frame.setOutlineColor(0xff0000);
        frame.setOutlineWidth(6);
        // A fill opacity of zero keeps the inside white, which is what the check at (150, 150)
        // relies on.
        frame.setFillOpacity(0);
        // Covers x 450 ± 120 (330..570) and y 125 ± 45 (80..170), so it hides the whole blue block
        // with black.
        RectangleAnnotation redaction = place(new RectangleAnnotation(), 0.75, 125 / 300.0, 0.4, 0.3);
        redaction.setRedaction(true);
        redaction.setFillColor(0x000000);
        // Centred at (300, 255) and 180 x 60 px, so it spans x 210..390 and y 225..285. The scan
        // below samples row 255 inside that span.
        ImageAnnotation stamp = place(new ImageAnnotation(), 0.5, 0.85, 0.3, 0.2);
        stamp.setPath("stamp:APPROVED");
        File out = new File(tmp.getRoot(), "out.tif");

        ImageOutputUtils.saveImageFiles(new File[] { in }, new File[] { out },
                new ImageOutputUtils.PageInfoEx[] { page(72, List.of(frame, redaction, stamp), null) },
                ImageOutputUtils.ImageFormat.TIFF, ImageOutputUtils.TifCompression.CCITT_T_6,
                ImageOutputUtils.TifCompression.LZW, ImageOutputUtils.AnnotationsOutput.BURN, 0.8f, false, false,
                false, null, null, null, null, null, "test");

        BufferedImage img = ImageIO.read(out);
        assertEquals(0xff0000, img.getRGB(91, 150) & 0xffffff); // the frame's left edge
        assertEquals(0xffffff, img.getRGB(150, 150) & 0xffffff); // inside the frame
        assertEquals(0x000000, img.getRGB(450, 125) & 0xffffff); // the text under the redaction
        boolean stamped = false; // the named stamp drawn in red
        // Any pixel that is not white along the stamp's middle row counts as drawn.
        for (int x = 230; x < 370; x++) {
            stamped |= (img.getRGB(x, 255) & 0xffffff) != 0xffffff;
        }
        assertTrue(stamped);
    }

    /**
     * Only the second page has a bookmark, so the outline must hold a single item that points to
     * page index 1.
     */
    @Test
    public void pdfHasPageBookmarksAndDocumentInformation() throws Exception {
        File[] in = { image("a.png", BufferedImage.TYPE_INT_RGB), image("b.png", BufferedImage.TYPE_INT_RGB) };
        File out = new File(tmp.getRoot(), "out.pdf");
        ImageOutputUtils.saveImageFiles(in, new File[] { out },
                new ImageOutputUtils.PageInfoEx[] { page(200, null, null), page(200, null, "Invoice") },
                ImageOutputUtils.ImageFormat.PDF, ImageOutputUtils.TifCompression.CCITT_T_6,
                ImageOutputUtils.TifCompression.JPEG, ImageOutputUtils.AnnotationsOutput.NOBURN, 0.8f, false, false,
                true, null, null, "Ann", null, "(c) Acme", "test");
        try (PDDocument doc = PDDocument.load(out)) {
            PDOutlineItem item = doc.getDocumentCatalog().getDocumentOutline().getFirstChild();
            assertEquals("Invoice", item.getTitle());
            assertEquals(doc.getPage(1), item.findDestinationPage(doc));
            // The first page has a null bookmark, so no outline item is made for it.
            assertEquals(null, item.getNextSibling());
            assertEquals("(c) Acme", doc.getDocumentInformation().getCustomMetadataValue("Copyright"));
            assertEquals("Ann", doc.getDocumentInformation().getAuthor());
        }
    }

    /**
     * The values contain '&' and '<'. If they were written unescaped, the XMP would not parse as
     * XML, so a passing read shows they were escaped.
     */
    @Test
    public void pdfAHoldsThePreservedMetadataInItsXmp() throws Exception {
        File out = new File(tmp.getRoot(), "out.pdf");
        ImageOutputUtils.saveImageFiles(new File[] { image("a.png", BufferedImage.TYPE_INT_RGB) }, new File[] { out },
                new ImageOutputUtils.PageInfoEx[] { page(200) }, ImageOutputUtils.ImageFormat.PDFA1b,
                ImageOutputUtils.TifCompression.CCITT_T_6, ImageOutputUtils.TifCompression.JPEG,
                ImageOutputUtils.AnnotationsOutput.NOBURN, 0.8f, false, false, true, null, null, "Ann & Bob",
                "Invoices", null, "Scan <1>");
        try (PDDocument doc = PDDocument.load(out)) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for getElementsByTagNameNS to find the Dublin Core and
            // XMP elements.
            f.setNamespaceAware(true);
            Document xmp = f.newDocumentBuilder().parse(doc.getDocumentCatalog().getMetadata().exportXMPMetadata());
            assertEquals("Ann & Bob", xmp.getElementsByTagNameNS("http://purl.org/dc/elements/1.1/", "creator").item(0).getTextContent());
            assertEquals("Invoices", xmp.getElementsByTagNameNS("http://purl.org/dc/elements/1.1/", "description").item(0).getTextContent());
            assertEquals("Scan <1>", xmp.getElementsByTagNameNS("http://ns.adobe.com/xap/1.0/", "CreatorTool").item(0).getTextContent());
        }
    }

    /**
     * The page reads "Code 4711". The whitelist allows only digits, and the property blacklists
     * '1', so the PDF text may keep only "47" plus whitespace.
     */
    @Test
    public void tesseractPdfTakesTheOcrSettingsAndBookmarks() throws Exception {
        BufferedImage src = new BufferedImage(900, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = src.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 900, 200);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 60));
        g.drawString("Code 4711", 40, 120);
        File in = tmp.newFile("text.png");
        ImageIO.write(src, "png", in);
        TesseractOcrConfig conf = new TesseractOcrConfig();
        // The list is wrapped in an ArrayList, so the config receives a modifiable list rather
        // than the immutable List.of result.
        conf.setLanguages(new ArrayList<>(List.of("eng")));
        conf.setWhitelist("0123456789");
        Properties props = new Properties();
        // A raw Tesseract property is passed beside the dedicated whitelist setting, so the test
        // shows that both reach the engine.
        props.setProperty("tessedit_char_blacklist", "1");
        conf.setTesseractProperties(props);
        File out = new File(tmp.getRoot(), "ocr.pdf");

        ImageOutputUtils.saveImageFiles(new File[] { in }, new File[] { out },
                new ImageOutputUtils.PageInfoEx[] { page(300, null, "Code") },
                ImageOutputUtils.ImageFormat.PDFplusTEXT_TESSERACT, ImageOutputUtils.TifCompression.CCITT_T_6,
                ImageOutputUtils.TifCompression.JPEG, ImageOutputUtils.AnnotationsOutput.NOBURN, 0.8f, false, false,
                false, conf, null, null, null, null, "test");
        try (PDDocument doc = PDDocument.load(out)) {
            String text = new PDFTextStripper().getText(doc).trim();
            // The regex allows only digits and whitespace around "47", and the contains check
            // rejects any '1'. The failure message shows the recognised text.
            assertTrue(text, text.matches("[0-9\\s]*47[0-9\\s]*") && !text.contains("1"));
            assertEquals("Code", doc.getDocumentCatalog().getDocumentOutline().getFirstChild().getTitle());
        }
    }

    /**
     * Grey levels 0x00 and 0x40 must turn black and 0xc0 and 0xff must turn white, so the
     * threshold lies between 64 and 192.
     */
    @Test
    public void binaryOutputThresholdsColourPages() {
        BufferedImage img = new BufferedImage(4, 1, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 0x000000);
        img.setRGB(1, 0, 0x404040);
        img.setRGB(2, 0, 0xc0c0c0);
        img.setRGB(3, 0, 0xffffff);
        BufferedImage bin = ImageOutputUtils.toBinary(img, false);
        // A pixel size of 1 bit shows that the result is a true bilevel image, not a grey image
        // with only two values used.
        assertEquals(1, bin.getColorModel().getPixelSize());
        assertEquals(0xff000000, bin.getRGB(1, 0));
        assertEquals(0xffffffff, bin.getRGB(2, 0));
    }
}
