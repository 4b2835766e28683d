/*
 * Writes scanned pages out as TIFF or PDF, reading each page with ImageIO and passing it through
 * prepareImage to burn in annotations and binarize on request. TIFF pages go to an ImageIO TIFF
 * writer with per-page compression and resolution metadata. PDF pages are placed on pdfbox pages
 * sized from their resolution, with an optional invisible OCR text layer, bookmarks, document
 * information and PDF/A metadata. saveImageFiles picks the route; the Tesseract text format runs
 * the tesseract program per page and merges the results. Page information arrays, when given, line
 * up index by index with the input files.
 */
package daltetec.model.release;

import annotations.rendering.AnnotationRenderingContext;
import annotations.rendering.Graphics2DAnnotationsRenderer;
import annotations.rendering.views.ResolvingRubberStampGenerator;

import com.miriria.tc.model.object.RenditionInfo;

import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.apache.log4j.Logger;
import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.CCITTFactory;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.color.PDOutputIntent;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import scanclient.model.NodeMetaData;
import scanclient.model.annotations.Annotation;
import scanclient.util.HtmlUtils;

import daltetec.model.ocr.OcrPage;
import daltetec.model.ocr.OcrPageInfo;
import daltetec.model.ocr.OcrWord;

/**
 * Writes page images as TIFF (single or multi-page) or PDF (image only, PDF/A, or with a text layer), with the
 * page resolution, compression, and annotations burned in on request.
 */
public class ImageOutputUtils {

    /**
     * Used only to note words that the PDF text layer cannot encode.
     */
    private static final Logger logger = Logger.getLogger(ImageOutputUtils.class);

    /** Resolution assumed for pages that carry none. */
    public static final int DEFAULT_DPI = 200;

    /** TIFF compressions; CCITT applies to binary images only. */
    public static enum TifCompression {
        NONE(null), CCITT_RLE("CCITT RLE"), CCITT_T_4("CCITT T.4"), CCITT_T_6("CCITT T.6"), LZW("LZW"), JPEG("JPEG"),
        ZLIB("ZLib"), PACKBITS("PackBits"), DEFLATE("Deflate");

        /**
         * Compression name handed to ImageWriteParam; null for NONE means the page is written
         * uncompressed.
         */
        private final String iioType;

        TifCompression(String iioType) {
            this.iioType = iioType;
        }

        /**
         * Relies on the constant name, so CCITT_RLE, CCITT_T_4 and CCITT_T_6 answer true.
         */
        boolean isCcitt() {
            return name().startsWith("CCITT");
        }
    }

    public static enum ImageFormat {
        /**
         * Only TIFF is not a PDF. The two PDFA formats get PDF/A metadata, and saveImageFiles
         * rejects the Nuance formats. PDFplusTEXT_TESSERACT uses the tesseract program only when
         * its settings are a TesseractOcrConfig.
         */
        TIFF, PDF, PDFA1b, PDFA3b, PDFplusTEXT_TESSERACT, PDFplusTEXT_NUANCE, PDFplusTEXTPDFA_NUANCE;

        boolean isPdf() {
            return this != TIFF;
        }
    }

    /** Whether annotations are burned into the written images. */
    public static enum AnnotationsOutput {
        BURN, NOBURN
    }

    /** What the writer knows of a page besides its image file. */
    public interface PageInfoEx {
        /**
         * A resolution of 1 or less counts as missing throughout and is replaced by DEFAULT_DPI.
         */
        double getDpiX();

        double getDpiY();

        String getTitle();

        boolean isEDoc();

        List<Annotation> getAnnotations();

        List<NodeMetaData> getNodeMetaData();

        OcrPageInfo getOcrData(String profileName) throws IOException;

        String getBookmark();
    }

    /** Builds a PDF from page descriptions. */
    public interface IPdfGenerator {

        /** One page of the PDF to build. */
        interface PageDescriptor {
            File getImageFile();

            RenditionInfo getRenditionInfo();

            OcrPageInfo getOcrPageInfo() throws IOException;

            List<Annotation> getAnnotations();

            String getBookmark();
        }

        void generate(List<PageDescriptor> pages, File output) throws Exception;
    }

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ImageOutputUtils() {
    }

    /**
     * Writes all input images into one multi-page TIFF.
     *
     * @param software value of the TIFF Software tag
     */
    public static void saveAsMultipageTIFF_IIO(File[] inputFiles, File outputFile, PageInfoEx[] pageInfos,
            TifCompression bwCompression, TifCompression colorCompression, AnnotationsOutput annotationsOutput,
            float jpegQuality, boolean binaryOnly, boolean binaryDithering, boolean preserveMetadata, String artist,
            String description, String software, String copyright) throws IOException {
        // The writer is disposed in finally even when reading or writing a page fails. The
        // try-with-resources closes the stream first.
        ImageWriter writer = getTiffWriter();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(outputFile)) {
            writer.setOutput(ios);
            // Opens a sequence with no stream metadata. Every page is then appended with
            // writeToSequence, and endWriteSequence completes the file.
            writer.prepareWriteSequence(null);
            for (int i = 0; i < inputFiles.length; i++) {
                // pageInfos may be null; otherwise it needs an entry for every input file, or the
                // array access throws.
                PageInfoEx info = pageInfos != null ? pageInfos[i] : null;
                // ImageIO.read gives null for an unreadable file, and prepareImage turns that into
                // an IllegalArgumentException.
                BufferedImage img = prepareImage(ImageIO.read(inputFiles[i]), info, annotationsOutput, binaryOnly,
                        binaryDithering);
                ImageWriteParam param = tiffParam(writer, img, bwCompression, colorCompression, jpegQuality);
                // Makes sure a page that is not one bit deep never leaves with a CCITT type, since
                // those codings suit only binary images; LZW replaces it.
                if (isBinary(img) == false && param.getCompressionMode() == ImageWriteParam.MODE_EXPLICIT
                        && param.getCompressionType().startsWith("CCITT")) {
                    param.setCompressionType("LZW");
                }
                // Metadata is built per page because resolution and title may differ from page to
                // page.
                IIOMetadata md = getMetadata(writer, img, param, info, software, artist, description, copyright);
                writer.writeToSequence(new IIOImage(img, null, md), param);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
        }
    }

    /**
     * Writes the input images: TIFF one file per input (or all into one multi-page file when one output is given),
     * PDF formats all into the first output file.
     *
     * @param otherSettings OCR settings of the text PDF formats ({@link TesseractOcrConfig})
     * @param ocrProfileName name of the OCR data of the pages used for the text layer of PDFs
     */
    public static void saveImageFiles(File[] inputFiles, File[] outputFiles, PageInfoEx[] pageInfos,
            ImageFormat format, TifCompression bwCompression, TifCompression colorCompression,
            AnnotationsOutput annotationsOutput, float jpegQuality, boolean binaryOnly, boolean binaryDithering,
            boolean preserveMetadata, Object otherSettings, String ocrProfileName, String artist, String description,
            String copyright, String software) throws Exception {
        if (format == ImageFormat.TIFF) {
            // One output for several inputs gives one multi-page TIFF; otherwise every input gets
            // its own output. For example, three inputs and three outputs give three single-page
            // files, so outputFiles must be at least as long as inputFiles.
            if (outputFiles.length == 1 && inputFiles.length > 1) {
                saveAsMultipageTIFF_IIO(inputFiles, outputFiles[0], pageInfos, bwCompression, colorCompression,
                        annotationsOutput, jpegQuality, binaryOnly, binaryDithering, preserveMetadata, artist,
                        description, software, copyright);
                return;
            }
            for (int i = 0; i < inputFiles.length; i++) {
                // pageInfos is cut down to the one matching entry, so index 0 in the callee is
                // this page.
                saveAsMultipageTIFF_IIO(new File[] { inputFiles[i] }, outputFiles[i],
                        pageInfos != null ? new PageInfoEx[] { pageInfos[i] } : null, bwCompression, colorCompression,
                        annotationsOutput, jpegQuality, binaryOnly, binaryDithering, preserveMetadata, artist,
                        description, software, copyright);
            }
            return;
        }
        if (format == ImageFormat.PDFplusTEXT_NUANCE || format == ImageFormat.PDFplusTEXTPDFA_NUANCE) {
            // Fails before any file is written.
            throw new IllegalStateException("The Nuance OCR engine is not available on this system");
        }
        // All other formats, including the Tesseract one, go through PdfGenerator and write only
        // to outputFiles[0].
        PdfGenerator gen = new PdfGenerator(format, otherSettings, bwCompression, colorCompression, annotationsOutput,
                jpegQuality, binaryOnly, binaryDithering, pageInfos);
        gen.setDocumentInfo(copyright, preserveMetadata, artist, description, software);
        List<IPdfGenerator.PageDescriptor> pages = new ArrayList<IPdfGenerator.PageDescriptor>();
        for (int i = 0; i < inputFiles.length; i++) {
            // Each descriptor carries the file, its page information, and the profile name whose
            // OCR data feeds the text layer.
            pages.add(new PageDescriptorImpl(inputFiles[i], pageInfos != null ? pageInfos[i] : null, ocrProfileName));
        }
        gen.generate(pages, outputFiles[0]);
    }

    /**
     * @return the writer's default TIFF metadata for the image with the page resolution and the text tags set
     */
    public static IIOMetadata getMetadata(ImageWriter writer, BufferedImage image, ImageWriteParam param,
            PageInfoEx pageInfo, String software, String artist, String description) throws IOException {
        return getMetadata(writer, image, param, pageInfo, software, artist, description, null);
    }

    /**
     * @param copyright value of the TIFF Copyright tag
     */
    static IIOMetadata getMetadata(ImageWriter writer, BufferedImage image, ImageWriteParam param,
            PageInfoEx pageInfo, String software, String artist, String description, String copyright)
            throws IOException {
        // Starts from the writer's own default metadata so writer-specific fields are present,
        // then merges the standard-format tree into it.
        IIOMetadata md = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param);
        // The standard format wants millimetres per pixel, which is 25.4 divided by the
        // resolution. For example, 200 dpi gives 0.127.
        double dpiX = pageInfo != null && pageInfo.getDpiX() > 1 ? pageInfo.getDpiX() : DEFAULT_DPI;
        double dpiY = pageInfo != null && pageInfo.getDpiY() > 1 ? pageInfo.getDpiY() : DEFAULT_DPI;
        IIOMetadataNode root = new IIOMetadataNode(IIOMetadataFormatImpl_STD);
        IIOMetadataNode dim = new IIOMetadataNode("Dimension");
        dim.appendChild(node("HorizontalPixelSize", Float.toString((float) (25.4 / dpiX))));
        dim.appendChild(node("VerticalPixelSize", Float.toString((float) (25.4 / dpiY))));
        root.appendChild(dim);
        IIOMetadataNode text = new IIOMetadataNode("Text");
        addText(text, "Software", software);
        addText(text, "Artist", artist);
        addText(text, "ImageDescription", description);
        addText(text, "Copyright", copyright);
        addText(text, "DocumentName", pageInfo != null ? pageInfo.getTitle() : null);
        // The Text node is added only when at least one entry exists.
        if (text.getLength() > 0) {
            root.appendChild(text);
        }
        md.mergeTree(IIOMetadataFormatImpl_STD, root);
        return md;
    }

    /**
     * Name of ImageIO's plugin-neutral standard metadata format.
     */
    private static final String IIOMetadataFormatImpl_STD = "javax_imageio_1.0";

    private static IIOMetadataNode node(String name, String value) {
        IIOMetadataNode n = new IIOMetadataNode(name);
        n.setAttribute("value", value);
        return n;
    }

    private static void addText(IIOMetadataNode text, String keyword, String value) {
        // Null or empty values are skipped, so the tag is left out rather than written empty.
        if (value != null && !value.isEmpty()) {
            IIOMetadataNode e = new IIOMetadataNode("TextEntry");
            e.setAttribute("keyword", keyword);
            e.setAttribute("value", value);
            text.appendChild(e);
        }
    }

    /** Prefers the jai-imageio TIFF writer, else any TIFF writer. */
    private static ImageWriter getTiffWriter() {
        ImageWriter any = null;
        for (Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName("tif"); it.hasNext();) {
            ImageWriter w = it.next();
            // The first jai-imageio writer wins at once; otherwise the first writer listed is
            // used.
            if (w.getClass().getName().startsWith("com.github.jaiimageio")) {
                return w;
            }
            if (any == null) {
                any = w;
            }
        }
        if (any == null) {
            // With no registered TIFF writer, no TIFF output is possible at all.
            throw new IllegalStateException("No TIFF image writer available");
        }
        return any;
    }

    private static ImageWriteParam tiffParam(ImageWriter writer, BufferedImage img, TifCompression bw,
            TifCompression clr, float jpegQuality) {
        // One-bit pages use the black-and-white choice; all other pages use the colour choice.
        TifCompression c = isBinary(img) ? bw : clr;
        ImageWriteParam param = writer.getDefaultWriteParam();
        // Explicit compression is set when the choice has a name and is not a CCITT coding on a
        // non-binary page. For example, LZW on a colour page sets "LZW", and CCITT_T_6 on a binary
        // page sets "CCITT T.6".
        if (c != null && c.iioType != null && !(c.isCcitt() && !isBinary(img))) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType(c.iioType);
            if (c == TifCompression.JPEG) {
                // Quality is clamped to 0.01..1, so 0 becomes 0.01 and 1.5 becomes 1.
                param.setCompressionQuality(Math.max(0.01f, Math.min(1f, jpegQuality)));
            }
        } else if (c != null && c.isCcitt()) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType("LZW");
        } else if (param.canWriteCompressed()) {
            param.setCompressionMode(ImageWriteParam.MODE_DISABLED);
        }
        return param;
    }

    static boolean isBinary(BufferedImage img) {
        // Only one-bit pixel models count, so an 8-bit grey image holding only black and white is
        // not binary.
        return img.getColorModel().getPixelSize() == 1;
    }

    /** Burns the annotations in (on request) and converts to binary (on request). */
    static BufferedImage prepareImage(BufferedImage img, PageInfoEx info, AnnotationsOutput annotationsOutput,
            boolean binaryOnly, boolean binaryDithering) {
        // Null is what ImageIO.read returns for a file it cannot decode.
        if (img == null) {
            throw new IllegalArgumentException("Unreadable image");
        }
        List<Annotation> annotations = info != null ? info.getAnnotations() : null;
        // Burning happens before binarization, so annotations end up in the black-and-white result
        // too.
        if (annotationsOutput == AnnotationsOutput.BURN && annotations != null && !annotations.isEmpty()) {
            // info is non-null here, because annotations can only be non-null when it is.
            img = burnAnnotations(img, annotations, info.getDpiX() > 1 ? info.getDpiX() : DEFAULT_DPI);
        }
        // Pages already one bit deep are not converted again.
        if (binaryOnly && !isBinary(img)) {
            img = toBinary(img, binaryDithering);
        }
        return img;
    }

    /** @return a colour copy of the image (of the given resolution) with the annotations drawn on it */
    static BufferedImage burnAnnotations(BufferedImage img, List<Annotation> annotations, double dpi) {
        // Draws onto an RGB copy, so coloured annotations show even on binary pages and the input
        // image is not changed.
        final BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = rgb.createGraphics();
        g.drawImage(img, 0, 0, null);
        Graphics2DAnnotationsRenderer renderer = new Graphics2DAnnotationsRenderer(new AnnotationRenderingContext(
                img.getWidth(), img.getHeight(), 0, 0, new ResolvingRubberStampGenerator(), dpi / 72)) {
            // Makes the renderer draw on the copy's graphics rather than creating its own.
            @Override
            public Graphics2D getGraphics() {
                return g;
            }
        };
        for (Annotation a : annotations) {
            renderer.render(a);
        }
        renderer.dispose();
        return rgb;
    }

    /** Thresholds at mid grey, or with Floyd-Steinberg error diffusion when dithering. */
    static BufferedImage toBinary(BufferedImage img, boolean dithering) {
        int w = img.getWidth(), h = img.getHeight();
        BufferedImage bin = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
        // The error rows have one spare cell on each side: column x lives at index x+1, so
        // neighbours x-1 and x+1 never fall outside the array.
        float[] cur = new float[w + 2], next = new float[w + 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                // Alpha is ignored. For example, pure red gives 0.299 * 255, about 76, which is
                // black without dithering.
                float lum = 0.299f * ((rgb >> 16) & 0xff) + 0.587f * ((rgb >> 8) & 0xff) + 0.114f * (rgb & 0xff);
                float v = lum + (dithering ? cur[x + 1] : 0);
                // Mid grey 128 is the cut-off. For example, luminance 127 plus a carried error of
                // 3 gives 130, which is white.
                boolean white = v >= 128;
                bin.setRGB(x, y, white ? 0xffffffff : 0xff000000);
                if (dithering) {
                    // The error is the value minus the chosen level, spread 7/16 right, 3/16
                    // below-left, 5/16 below and 1/16 below-right. For example, v = 100 set black
                    // spreads 43.75, 18.75, 31.25 and 6.25.
                    float err = v - (white ? 255 : 0);
                    cur[x + 2] += err * 7 / 16;
                    next[x] += err * 3 / 16;
                    next[x + 1] += err * 5 / 16;
                    next[x + 2] += err / 16;
                }
            }
            // The rows are swapped and the new next row is cleared, so each error reaches only the
            // current row and the following one.
            float[] t = cur;
            cur = next;
            next = t;
            java.util.Arrays.fill(next, 0);
        }
        return bin;
    }

    /** PDF generator on pdfbox; the Tesseract text format has the tesseract program make each page. */
    static class PdfGenerator implements IPdfGenerator {
        private final ImageFormat format;
        private final Object ocrSettings;
        private final TifCompression bw, clr;
        private final AnnotationsOutput annotationsOutput;
        private final float jpegQuality;
        private final boolean binaryOnly, binaryDithering;
        /**
         * Indexed like the page descriptors passed to generate; may be null.
         */
        private final PageInfoEx[] pageInfos;
        /**
         * Null until setDocumentInfo runs; addBookmarksAndInfo reads them.
         */
        private String copyright, artist, description, software;
        private boolean preserveMetadata;

        PdfGenerator(ImageFormat format, Object ocrSettings, TifCompression bw, TifCompression clr,
                AnnotationsOutput annotationsOutput, float jpegQuality, boolean binaryOnly, boolean binaryDithering,
                PageInfoEx[] pageInfos) {
            this.format = format;
            this.ocrSettings = ocrSettings;
            this.bw = bw;
            this.clr = clr;
            this.annotationsOutput = annotationsOutput;
            this.jpegQuality = jpegQuality;
            this.binaryOnly = binaryOnly;
            this.binaryDithering = binaryDithering;
            this.pageInfos = pageInfos;
        }

        /** The copyright, and with preserveMetadata the artist, description and software, of the document information. */
        void setDocumentInfo(String copyright, boolean preserveMetadata, String artist, String description, String software) {
            // Has effect only if called before generate, which is when the document information is
            // written.
            this.copyright = copyright;
            this.preserveMetadata = preserveMetadata;
            this.artist = artist;
            this.description = description;
            this.software = software;
        }

        /** Adds an outline item for each page with a bookmark, and the document information. */
        private void addBookmarksAndInfo(PDDocument doc, List<PageDescriptor> pages) {
            PDDocumentOutline outline = new PDDocumentOutline();
            // Relies on document page i belonging to descriptor i, so each descriptor must have
            // produced exactly one page.
            for (int i = 0; i < pages.size(); i++) {
                String bookmark = pages.get(i).getBookmark();
                if (bookmark != null && !bookmark.isEmpty()) {
                    PDOutlineItem item = new PDOutlineItem();
                    item.setTitle(bookmark);
                    item.setDestination(doc.getPage(i));
                    outline.addLast(item);
                }
            }
            // The outline is attached only when at least one page has a bookmark.
            if (outline.hasChildren()) {
                doc.getDocumentCatalog().setDocumentOutline(outline);
            }
            PDDocumentInformation info = doc.getDocumentInformation();
            if (copyright != null && !copyright.isEmpty()) {
                info.setCustomMetadataValue("Copyright", copyright);
            }
            if (preserveMetadata) {
                info.setAuthor(artist);
                info.setSubject(description);
                info.setCreator(software);
            }
        }

        @Override
        public void generate(List<PageDescriptor> pages, File output) throws Exception {
            // The tesseract route needs both this format and TesseractOcrConfig settings.
            // Otherwise this format falls through to the plain route, and its text layer comes
            // from the descriptors' OCR data.
            if (format == ImageFormat.PDFplusTEXT_TESSERACT && ocrSettings instanceof TesseractOcrConfig) {
                generateWithTesseract(pages, output);
                return;
            }
            // try-with-resources closes the document even when a page fails.
            try (PDDocument doc = new PDDocument()) {
                for (int i = 0; i < pages.size(); i++) {
                    PageDescriptor pd = pages.get(i);
                    PageInfoEx info = pageInfos != null ? pageInfos[i] : null;
                    BufferedImage img = prepareImage(ImageIO.read(pd.getImageFile()), info, annotationsOutput,
                            binaryOnly, binaryDithering);
                    double dpiX = info != null && info.getDpiX() > 1 ? info.getDpiX() : DEFAULT_DPI;
                    double dpiY = info != null && info.getDpiY() > 1 ? info.getDpiY() : DEFAULT_DPI;
                    // Page size in points is pixels times 72 over resolution. For example, 1700 by
                    // 2200 pixels at 200 dpi give 612 by 792 points.
                    PDRectangle box = new PDRectangle((float) (img.getWidth() * 72 / dpiX),
                            (float) (img.getHeight() * 72 / dpiY));
                    PDPage page = new PDPage(box);
                    doc.addPage(page);
                    PDImageXObject xo = toXObject(doc, img);
                    try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                        // The image is stretched to fill the whole page box.
                        cs.drawImage(xo, 0, 0, box.getWidth(), box.getHeight());
                        OcrPageInfo ocr = pd.getOcrPageInfo();
                        // A text layer is written only when OCR data with a page exists.
                        if (ocr != null && ocr.getOcrPage() != null) {
                            writeTextLayer(cs, ocr.getOcrPage(), box);
                        }
                    }
                }
                addBookmarksAndInfo(doc, pages);
                // Runs after addBookmarksAndInfo, because makePdfA copies author, subject and
                // creator from the document information into the XMP metadata.
                if (format == ImageFormat.PDFA1b || format == ImageFormat.PDFA3b) {
                    makePdfA(doc, format == ImageFormat.PDFA1b ? 1 : 3);
                }
                doc.save(output);
            }
        }

        private PDImageXObject toXObject(PDDocument doc, BufferedImage img) throws IOException {
            // Binary pages use CCITT coding when the black-and-white choice is any CCITT variant,
            // and lossless coding otherwise.
            if (isBinary(img)) {
                return bw != null && bw.isCcitt() ? CCITTFactory.createFromImage(doc, img)
                        : LosslessFactory.createFromImage(doc, img);
            }
            // Only non-binary pages with the JPEG choice are stored lossy, with the quality
            // clamped as for TIFF.
            if (clr == TifCompression.JPEG) {
                return JPEGFactory.createFromImage(doc, img, Math.max(0.01f, Math.min(1f, jpegQuality)));
            }
            return LosslessFactory.createFromImage(doc, img);
        }

        /** Invisible words over the image so the PDF can be searched. */
        private void writeTextLayer(PDPageContentStream cs, OcrPage ocrPage, PDRectangle box) throws IOException {
            // All words go into a single text object, opened here and closed after the loop.
            cs.beginText();
            // NEITHER renders text neither filled nor stroked, so it is invisible but can still be
            // selected and searched.
            cs.setRenderingMode(RenderingMode.NEITHER);
            for (OcrWord w : ocrPage.getWords()) {
                String text = w.getAsString();
                Rectangle2D r = w.getbBox();
                // Empty words and boxes without height are skipped.
                if (text == null || text.trim().isEmpty() || r == null || r.getHeight() <= 0) {
                    continue;
                }
                // The word box is in fractions of the page, so the font size is its share of the
                // page height. For example, 0.02 of 792 points gives 15.84.
                float size = (float) (r.getHeight() * box.getHeight());
                try {
                    // Helvetica widths are in thousandths of the font size. For example, 2000
                    // units at 15.84 points give 31.68 points.
                    float width = PDType1Font.HELVETICA.getStringWidth(text) / 1000 * size;
                    cs.setFont(PDType1Font.HELVETICA, size);
                    // Horizontal scaling, in percent, stretches the text to the box width. For
                    // example, a box 0.1 of 612 points wide is 61.2 points, and 61.2 over 31.68
                    // gives about 193.
                    cs.setHorizontalScaling(width > 0 ? (float) (100 * r.getWidth() * box.getWidth() / width) : 100);
                    // PDF coordinates start at the bottom left, so the baseline is placed at the
                    // bottom of the word box, measured up from the page bottom.
                    cs.setTextMatrix(new org.apache.pdfbox.util.Matrix(1, 0, 0, 1, (float) (r.getX() * box.getWidth()),
                            (float) (box.getHeight() - r.getMaxY() * box.getHeight())));
                    cs.showText(text);
                } catch (IllegalArgumentException e) {
                    logger.debug("word not encodable in the text layer: " + text);
                }
            }
            cs.endText();
        }

        /** Each page made searchable by the tesseract program, then all merged. */
        private void generateWithTesseract(List<PageDescriptor> pages, File output) throws Exception {
            // The cast holds because generate checked the type before calling.
            TesseractOcrConfig conf = (TesseractOcrConfig) ocrSettings;
            // All intermediate files live in this temporary directory, which is cleared in
            // finally.
            File dir = java.nio.file.Files.createTempDirectory("tesspdf").toFile();
            try {
                PDFMergerUtility merger = new PDFMergerUtility();
                File merged = new File(dir, "merged.pdf");
                // Pages are merged into a file in the temporary directory and reopened, so
                // bookmarks and information can be added before the final save.
                merger.setDestinationFileName(merged.getAbsolutePath());
                for (int i = 0; i < pages.size(); i++) {
                    PageInfoEx info = pageInfos != null ? pageInfos[i] : null;
                    BufferedImage img = prepareImage(ImageIO.read(pages.get(i).getImageFile()), info,
                            annotationsOutput, binaryOnly, binaryDithering);
                    // Each prepared page is written as lossless PNG for tesseract.
                    File png = new File(dir, "p" + i + ".png");
                    ImageIO.write(img, "png", png);
                    List<String> cmd = new ArrayList<String>();
                    cmd.add("tesseract");
                    cmd.add(png.getAbsolutePath());
                    // Output base name without extension; with the pdf config, tesseract writes
                    // this name plus .pdf, which is read back below.
                    cmd.add(new File(dir, "p" + i).getAbsolutePath());
                    if (conf.getLanguages() != null && !conf.getLanguages().isEmpty()) {
                        cmd.add("-l");
                        // Languages are joined with plus signs; for example, deu and eng become
                        // "deu+eng".
                        cmd.add(String.join("+", conf.getLanguages()));
                    }
                    if (conf.getTesseractProperties() != null) {
                        // Each property becomes its own -c key=value argument.
                        for (String k : conf.getTesseractProperties().stringPropertyNames()) {
                            cmd.add("-c");
                            cmd.add(k + "=" + conf.getTesseractProperties().getProperty(k));
                        }
                    }
                    if (conf.getWhitelist() != null && !conf.getWhitelist().isEmpty()) {
                        cmd.add("-c");
                        cmd.add("tessedit_char_whitelist=" + conf.getWhitelist());
                    }
                    cmd.add("--dpi");
                    // The resolution is rounded; for example, 299.7 becomes 300.
                    cmd.add(Integer.toString((int) Math.round(info != null && info.getDpiX() > 1 ? info.getDpiX() : DEFAULT_DPI)));
                    cmd.add("pdf");
                    // Error output is merged into standard output, so reading the one stream
                    // drains both and the process cannot stall on a full buffer. That text ends up
                    // in the failure message.
                    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                    // A non-zero exit stops the whole run, and nothing is written to the output
                    // file.
                    if (p.waitFor() != 0) {
                        throw new IOException("tesseract failed: " + out);
                    }
                    merger.addSource(new File(dir, "p" + i + ".pdf"));
                }
                // The merge is done in main memory only.
                merger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
                try (PDDocument doc = PDDocument.load(merged)) {
                    // No PDF/A metadata is added on this route.
                    addBookmarksAndInfo(doc, pages);
                    doc.save(output);
                }
            } finally {
                // The directory holds only files made here, so deleting them one by one empties it
                // before it is removed.
                for (File f : dir.listFiles()) {
                    f.delete();
                }
                dir.delete();
            }
        }
    }

    /**
     * Adds the sRGB output intent and the PDF/A identification to the document metadata, with the author, subject
     * and creator of the document information.
     */
    static void makePdfA(PDDocument doc, int part) throws IOException {
        PDDocumentInformation info = doc.getDocumentInformation();
        // The XMP packet is built as text, with author, subject and creator escaped so that
        // characters such as < and & keep the XML well formed. Each of the three appears only when
        // set.
        String xmp = "<?xpacket begin=\"\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>"
                + "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\">"
                + "<pdfaid:part>" + part + "</pdfaid:part><pdfaid:conformance>B</pdfaid:conformance>"
                + "</rdf:Description><rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\">"
                + (info.getAuthor() != null ? "<dc:creator><rdf:Seq><rdf:li>" + HtmlUtils.escapeHtml(info.getAuthor())
                        + "</rdf:li></rdf:Seq></dc:creator>" : "")
                + (info.getSubject() != null ? "<dc:description><rdf:Alt><rdf:li xml:lang=\"x-default\">"
                        + HtmlUtils.escapeHtml(info.getSubject()) + "</rdf:li></rdf:Alt></dc:description>" : "")
                + (info.getCreator() != null ? "<xmp:CreatorTool>" + HtmlUtils.escapeHtml(info.getCreator())
                        + "</xmp:CreatorTool>" : "")
                + "</rdf:Description></rdf:RDF></x:xmpmeta><?xpacket end=\"w\"?>";
        PDMetadata md = new PDMetadata(doc);
        // The packet bytes become the catalog's metadata stream.
        md.importXMPMetadata(xmp.getBytes(StandardCharsets.UTF_8));
        doc.getDocumentCatalog().setMetadata(md);
        // The sRGB profile of the Java runtime is embedded as the output intent that PDF/A needs
        // for device colours.
        byte[] icc = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
        PDOutputIntent intent = new PDOutputIntent(doc, new ByteArrayInputStream(icc));
        intent.setInfo("sRGB IEC61966-2.1");
        intent.setOutputCondition("sRGB IEC61966-2.1");
        intent.setOutputConditionIdentifier("sRGB IEC61966-2.1");
        intent.setRegistryName("http://www.color.org");
        doc.getDocumentCatalog().addOutputIntent(intent);
    }
}
