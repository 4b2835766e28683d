package daltetec.pdf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.media.jai.JAI;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.pdfbox.contentstream.PDFGraphicsStreamEngine;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.multipdf.PDFCloneUtility;
import org.apache.pdfbox.pdfwriter.ContentStreamWriter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType3Font;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDTransparencyGroup;
import org.apache.pdfbox.pdmodel.graphics.image.CCITTFactory;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDInlineImage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.util.Matrix;
import org.apache.pdfbox.util.Vector;

import com.miriria.tc.model.object.ImageColorMode;

import scanclient.model.pdf.PDFiumLibrary;
import scanclient.util.ImageUtils;

import daltetec.pdf.pdfbox.PdfBoxUtils;
import daltetec.util.G2DUtils;

/**
 * Engine used to do PDF redaction:
 * - allows for redaction of non-visible parts of images (those outside displayed bbox)
 * - configurable as to what constitutes an individual glyph to be redacted
 * - allows for binary image redaction via PDFium
 */
class PdfRedactingEngine extends PDFGraphicsStreamEngine {
    private static final Logger LOG = LogManager.getLogger(PdfRedactingEngine.class);

    private final AltPdfExtractor.PageHandle _apePage; // handle to page reopened with PDFium (only used for binary images)
    private final PDPage _newPage;          // page being filled in the new document
    private final PDDocument _newDoc;       // new PDF document (passed in by caller)
    private final Area _masterRedaction = new Area();
    private final PdfRedactor.RedactionOptions _options;
    private final PDFCloneUtility _cloner;  // used to copy new resources (like images) from the old doc to the new

    private ContentStreamWriter _cswPage;  // engine for the new page content stream
    private ContentStreamWriter _cswCurrent; // either _cswPage or current form to receive content!
    private final Deque<XForm> _formStack = new ArrayDeque<>();
    private final Deque<String> _ignorable = new ArrayDeque<>(); // list of operations that can be ignored (because someone else already did them)

    private List<GlyphInfo> _glyphBoxes;               // glyphs of the text string currently shown
    private Deque<COSBase> _textOperands;              // stack to gather up emitted text operands
    private Deque<COSBase> _adjustments;               // stack to gather up adjustments from 'TJ' operator
    private FilterMode _filterMode = FilterMode.None;  // current 'mode' of the filter
    private String _xoName;                            // 'name' of XObject (valid after 'Do' operator)
    private PdfPath2D _currPath = new PdfPath2D();
    private final HashSet<String> _pathOpers = new HashSet<>(Arrays.asList("c", "h", "l", "m", "re", "sh", "v", "y"));
    private final HashSet<String> _paintOpers = new HashSet<>(Arrays.asList("b", "B", "b*", "B*", "f", "f*", "h", "n", "s", "S"));
    private final HashSet<String> _clipOpers = new HashSet<>(Arrays.asList("W", "W*"));
    private final HashSet<String> _supportedOpers = new HashSet<>(Arrays.asList(
            "BI",    // inline image begin (invalid within text block)
            "BT",    // start text block
            "BX",    // begin operator compatibility section
            "cm",    // concatenate matrix
            "CS", "cs",    // set color space
            "d",    // set line dash pattern
            "d0", "d1", // type 3 font glyphs
            "EI",    // end inline image (invalid within text block)
            "ET",    // end text block
            "G", "g",    // set gray standard color space
            "gs",    // set graphics state params
            "i",    // set flatness
            "ID",    // begin inline image (invalid within text block)
            "j",    // set line join style
            "J",    // set line cap style
            "K", "k",    // set CMYK standard color space
            "M",    // set miter limit
            "q", "Q", // graphics state
            "RG", "rg", // set RGB standard color space
            "ri",    // set color rendering intent
            "SC", "sc", "SCN", "scn", // set color in color space
            "T*",    // text 'next line'
            "Tc",    // text setting
            "Td",    // text setting
            "TD",    // text setting
            "Tf",    // text font setting and size
            "TL",    // text setting
            "Tm",    // text positioning
            "Tr",    // text setting
            "Ts",    // text setting
            "Tw",    // text setting
            "Tz",    // text setting
            "w",    // set line width
            "'", "\""  // text 'next line ...'
    ));
    private int graphicsStateStackDepth = 0;
    private final List<Rectangle2D> _redactedGlyphBoxes = new ArrayList<>();
    private final List<ImageInfo> _imageBoxes = new ArrayList<>();
    private final Set<COSBase> _redactedImages = Collections.newSetFromMap(new IdentityHashMap<>()); // redacted image streams placed in resources


    /**
     * Build a redacted version of a PDF page into newPage.  This triggers the redaction process.
     * @param page page to copy and redact
     * @param apePage PDFium version of the same page (only used for binary images)
     * @param newDoc output document to contain redacted page
     * @param pageCloner cloning utility already built for newDoc
     * @param newPage reference to empty "destination" page
     * @param toRedact area to redact on this page
     * @param options redaction options
     * @throws IOException on I/O error
     */
    static void getRedactedPage(PDPage page, AltPdfExtractor.PageHandle apePage, PDDocument newDoc, PDFCloneUtility pageCloner,
                                PDPage newPage, Area toRedact, PdfRedactor.RedactionOptions options) throws IOException {
        new PdfRedactingEngine(page, apePage, newDoc, pageCloner, newPage, toRedact, options)
                .processPage();
    }

    private PdfRedactingEngine(PDPage page, AltPdfExtractor.PageHandle apePage, PDDocument newDoc, PDFCloneUtility pageCloner,
                               PDPage newPage, Area toRedact, PdfRedactor.RedactionOptions options) {
        super(page);
        this._apePage = apePage;
        this._newPage = newPage;
        this._newDoc = newDoc;
        this._options = options;
        // Adding into a fresh Area keeps the caller's area unchanged while the engine uses it.
        this._masterRedaction.add(toRedact);
        this._cloner = pageCloner != null ? pageCloner : new PDFCloneUtility(this._newDoc); // ensure we have a PDFCloneUtility
    }

    //////////////////////////////////////// overrides

    public void processPage() throws IOException {
        processPage(getPage());
    }

    @Override
    public void drawImage(PDImage img) throws IOException {
        AffineTransform ctm = getCurrentTransform();
        ImageInfo ii = new ImageInfo(img, ctm, _xoName);
        // Recorded for every image, redacted or not, for the diagnostic drawing.
        _imageBoxes.add(ii);  // save for later processing

        if (isRedactedByShape(ii)) {
            LOG.debug("redacting image {} at {}", () -> _xoName, this::getContentCoordinates);
            PDImage newImg;
            try {
                newImg = redactImage(ii);
            } catch (PdfRedactionException ex) {
                throw new IOException(ex);
            }
            // Inline images are written straight into the stream. XObjects only swap the resource;
            // their Do is written later by processOperator.
            if (img instanceof PDInlineImage) {
                emitInlineImage((PDInlineImage) newImg);            // emit new inline image
            } else {
                replaceImage(ii, newImg);                           // replace image resource in resources
            }
        } else {
            LOG.debug("copying image {} at {}", () -> _xoName, this::getContentCoordinates);
            if (img instanceof PDInlineImage) {                      // redrawing as inline image?
                PDInlineImage newInlineImage = getAsInlineImage(ii, null);
                emitInlineImage(newInlineImage);
            } else {                                                 // duplicate the resource
                copyImage(ii);
            }
        }
    }

    // this and the next one trigger a continuation of the filter and establish the path the
    // filter uses to work on a particular form (which must be rewritten in any case)
    @Override
    public void showForm(PDFormXObject form) throws IOException {
        startForm(form);
        super.showForm(form);
        emitForm(); // will establish correct csw for superclass!!
    }

    @Override
    public void showTransparencyGroup(PDTransparencyGroup group) throws IOException {
        startForm(group);
        super.showTransparencyGroup(group);
        emitForm();
    }

    @Override
    public void clip(int windingRule) throws IOException {
        if (_filterMode != FilterMode.Path) {
            throw new IOException("'clip' outside path sequence");
        }
        // emit the path operations, then emit the clip operator
        Deque<PdfPath.PdfOperation> opers = _currPath.getPathOperations(getCurrentTransform());
        emitOperations(opers);

        if (windingRule == PathIterator.WIND_EVEN_ODD) {
            writeOperator(Operator.getOperator("W*"));
        } else {
            writeOperator(Operator.getOperator("W"));
        }
    }

    @Override
    public void appendRectangle(Point2D p0, Point2D p1, Point2D p2, Point2D p3) {
        // re and m are the only ways to start a path; the other construction callbacks require
        // Path mode.
        _filterMode = FilterMode.Path;
        _currPath.appendRectangle(p0, p1, p2, p3);
    }

    @Override
    public void moveTo(float x, float y) throws IOException {
        _filterMode = FilterMode.Path;
        _currPath.moveTo(x, y);
    }

    @Override
    public void lineTo(float x, float y) throws IOException {
        if (_filterMode != FilterMode.Path) throw new IOException("'lineto' outside path sequence");
        _currPath.lineTo(x, y);
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) throws IOException {
        if (_filterMode != FilterMode.Path) throw new IOException("'curveto' outside path sequence");
        _currPath.curveTo(x1, y1, x2, y2, x3, y3);
    }

    @Override
    public Point2D getCurrentPoint() {
        return _currPath.getCurrentPoint();
    }

    @Override
    public void closePath() throws IOException {
        if (_filterMode != FilterMode.Path) throw new IOException("'closepath' outside path sequence");
        _currPath.closePath();
    }

    @Override
    public void endPath() throws IOException {
        // Written whether or not a clip emitted the path first; the collected path is discarded.
        writeOperator(Operator.getOperator("n")); // end path
        // no point saving path when we're not doing anything with it...
        _currPath = new PdfPath2D();
        _filterMode = FilterMode.None;
    }

    @Override
    public void strokePath() throws IOException {
        if (_filterMode != FilterMode.Path) throw new IOException("'stroke' outside path sequence");
        Deque<PdfPath.PdfOperation> opers = _currPath.getStrokePath(_masterRedaction, getCurrentTransform(), getCurrentClippingPath());
        emitOperations(opers);
        _currPath = new PdfPath2D();
        _filterMode = FilterMode.None;
    }

    @Override
    public void fillPath(int windingRule) throws IOException {
        if (_filterMode != FilterMode.Path) throw new IOException("'fill' outside path sequence");
        Deque<PdfPath.PdfOperation> opers = _currPath.getFillPath(
                windingRule, _masterRedaction, getCurrentTransform(), getCurrentClippingPath());
        emitOperations(opers);
        _currPath = new PdfPath2D();
        _filterMode = FilterMode.None;
    }

    @Override
    public void fillAndStrokePath(int windingRule) throws IOException {
        if (_filterMode != FilterMode.Path) throw new IOException("'fillstroke' outside path sequence");
        Deque<PdfPath.PdfOperation> opers = _currPath.getFillAndStrokePath(windingRule, _masterRedaction,
                getCurrentTransform(), getCurrentClippingPath());
        emitOperations(opers);
        _currPath = new PdfPath2D();
        _filterMode = FilterMode.None;
    }

    @Override
    public void shadingFill(COSName shadingName) throws IOException {
        // don't know why you'd call this w/o doing 'clip' first
        if (_filterMode != FilterMode.Path) {
            // Without a pending path, the shading is written unchanged.
            this.writeOperator(Operator.getOperator("sh"), shadingName);
        } else {
            Deque<PdfPath.PdfOperation> opers
                    = _currPath.getShadingFillPath(shadingName, _masterRedaction, getCurrentTransform(), getCurrentClippingPath());
            emitOperations(opers);
        }
        _currPath = new PdfPath2D();
        _filterMode = FilterMode.None;
    }

    @Override
    public void processPage(PDPage page) throws IOException {
        PDStream newContent = new PDStream(_newDoc);
        OutputStream os;   // engine to write content directly to new stream
        if (_options.compressContentStream) {
            os = newContent.createOutputStream(COSName.FLATE_DECODE);
        } else {
            os = newContent.createOutputStream();
        }
        // With nothing to redact and no need to inspect images, the content stream is copied byte
        // for byte and the engine never runs.
        if (_masterRedaction.isEmpty() && !_options.redactNonVisiblePartsOfImages) {
            // no fancy stuff - just copy the old content stream and be done!
            IOUtils.copy(page.getContents(), os);
            os.close();
            _newPage.setContents(newContent);
        } else {
            graphicsStateStackDepth = 0;
            _cswPage = new ContentStreamWriter(os);
            _cswCurrent = _cswPage;
            super.processPage(page);

            // close any graphics states still open at the end of the page
            while (graphicsStateStackDepth-- > 0) {
                writeOperator(Operator.getOperator("Q"));
            }
            os.close();
            _newPage.setContents(newContent);
        }
    }

    @Override
    protected void processOperator(Operator operator, List<COSBase> operands) throws IOException {
        boolean skip = false;
        String opname = operator.getName();

        // if operator name is in the 'ignorable' queue, then remove and discard this operator
        // (must be done this way because the parent class handles these operations for us)
        if (!_ignorable.isEmpty()) {
            String exp = _ignorable.remove();
            if (!opname.equals(exp)) {
                throw new IOException("Unexpected operator (not in 'ignore' stack)");
            }
            skip = true;
        }

        LOG.trace("proc: {}", () -> PdfBoxUtils.dumpOperation(operator, operands));

        // parent class will handle the text-related operators and draw the glyphs (below)
        boolean drawText = false;
        boolean drawImage = false;
        // Cleared for every operator, so only a Do can supply a name; inline images get null as
        // their name.
        _xoName = null;

        if (!skip) {
            fillIgnorableQueue(opname);

            if (opname.equals("TJ")) {
                _textOperands = new ArrayDeque<>();
                _adjustments = getAdjustments(operands);
                _filterMode = FilterMode.TJ;
                drawText = true;
            } else if (opname.equals("Tj")) {
                _textOperands = new ArrayDeque<>();
                _filterMode = FilterMode.Tj;
                drawText = true;
            } else if (opname.equals("'")) {
                _textOperands = new ArrayDeque<>();
                _filterMode = FilterMode.NLText;
                drawText = true;
            } else if (opname.equals("\"")) {
                _textOperands = new ArrayDeque<>();
                _filterMode = FilterMode.NLSPText;
                drawText = true;
            } else if (opname.equals("Do")) { // image and perhaps embedded forms
                _filterMode = FilterMode.None;
                COSBase base = operands.get(0);
                if (base instanceof COSName) {
                    COSName s = (COSName) base;
                    _xoName = s.getName();
                    PDXObject xo = getXOResource(s);
                    if (xo instanceof PDImageXObject) { // an image
                        drawImage = true;
                        _filterMode = FilterMode.Draw;
                    } else if (!(xo instanceof PDFormXObject)) {
                        // Only images and forms can be rewritten; any other XObject subtype aborts
                        // the page.
                        throw new IOException("XObject type is not supported");
                    }
                }
            } else if (opname.equals("BI")) { // inline image
                _filterMode = FilterMode.Draw;
            } else if (_pathOpers.contains(opname)) {
                // path construction is handled by the path callbacks
            } else if (_paintOpers.contains(opname)) {
                // apply available path (if we're not in sequence, bad things are going on!)
                if (_filterMode != FilterMode.Path && !opname.equals("n")) {
                    throw new IOException("Paint operator when no path present");
                }
            } else if (_clipOpers.contains(opname)) {
                // the clip is actually applied later (i.e. when the path is used for fill or stroke)
                // so we don't have to save the clip here - but we can check basic sanity
                if (_filterMode != FilterMode.Path) {
                    throw new IOException("Clip operator when no path present");
                }
            } else if (_supportedOpers.contains(opname)) {
                // Copied unchanged. Resetting the mode makes a later l, c or h without a new m or
                // re fail.
                writeOperator(operator, operands);   // just write the operation
                _filterMode = FilterMode.None;
            } else {
                // discarding a graphics operation
                LOG.trace("discarding: {}", () -> PdfBoxUtils.dumpOperation(operator, operands));
                // Anything not listed, such as marked-content operators, is dropped from the new
                // stream, although the parent still processes it.
                _filterMode = FilterMode.None;
            }
        }

        // The parent runs only after the decision above. The callbacks it fires (showText,
        // showGlyph, drawImage, showForm) rely on _filterMode, _textOperands and _xoName already
        // being set, and outputText needs the glyph filtering those callbacks perform.
        super.processOperator(operator, operands);
        if (drawText) {
            // Text is written only now, after filterGlyphs has decided which glyphs survive. An
            // image XObject's Do is written after drawImage has put the redacted or cloned image
            // under the name held in _xoName. Forms write their own Do in emitForm, and inline
            // images are written by drawImage.
            outputText(opname, operands);    // emit the operator and operand(s)
        } else if (drawImage) {
            writeOperator(operator, COSName.getPDFName(_xoName));
        }
    }

    @Override
    protected void showText(byte[] string) throws IOException {
        // Text can only be shown from one of the four text operators, and those set the mode
        // before the parent gets here.
        if (_filterMode == null || _filterMode == FilterMode.None) {
            throw new IOException("Unexpected text string rendering");
        }
        // Reset for every string. In a TJ the parent calls this once per string element, while
        // _textOperands keeps collecting across the whole array.
        _glyphBoxes = new ArrayList<>(); // will be filled in by showGlyph()
        super.showText(string);  // parent will call showGlyph() for every glyph...
        filterGlyphs();
    }

    @Override
    public void showTextStrings(COSArray string) throws IOException {
        // PdfBox redirects this into 'showText' for each entry!?
        super.showTextStrings(string);
    }

    @Override
    public void showAnnotation(PDAnnotation annotation) throws IOException {
        super.showAnnotation(annotation);
    }

    @Override
    protected void applyTextAdjustment(float tx, float ty) throws IOException {
        // TJ operator is the only one that emits translations directly
        if (_filterMode != FilterMode.TJ) {
            throw new IOException("Text adjustment outside a 'TJ' operator?");
        }
        // The parent calls this once per number in the TJ array, in array order, so the source
        // numbers are replayed from _adjustments in the same order. A number that directly follows
        // a redacted glyph's gap is added to it; for example, -500 plus 120 gives -380.
        if (!_adjustments.isEmpty()) { // emit the adjustment if there is one (COSNumber)
            COSBase adj = _adjustments.pop();
            // if a translation value just preceded, then add it to the adjustment
            COSBase oadj = _textOperands.peekLast();
            if (oadj instanceof COSNumber) {
                float f = ((COSNumber) oadj).floatValue() + ((COSNumber) adj).floatValue();
                adj = new COSFloat(f);
                _textOperands.removeLast();
            }
            _textOperands.addLast(adj);
        } else {
            throw new IOException("Out of adjustments from source");
        }
        // The parent still applies the adjustment, so the glyph positions tested in later strings
        // of the same TJ stay correct.
        super.applyTextAdjustment(tx, ty);
    }

    @Override
    protected void showGlyph(Matrix textRenderingMatrix, PDFont font, int code, String unicode, Vector displacement) throws IOException {
        GlyphInfo glyph = new GlyphInfo(textRenderingMatrix, font, code, unicode, displacement);
        _glyphBoxes.add(glyph);
        if (!(font instanceof PDType3Font)) {
            super.showGlyph(textRenderingMatrix, font, code, unicode, displacement);
        }
    }

    // track the depth so that states still open can be closed at the end of the page
    @Override
    public void saveGraphicsState() {
        ++graphicsStateStackDepth;
        super.saveGraphicsState();
    }

    @Override
    public void restoreGraphicsState() {
        super.restoreGraphicsState();
        --graphicsStateStackDepth;
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Loop through all of the text glyph operations that were
     * executed in a text showing operation and filter them by location. If a glyph
     * was inside of the one the regions supplied then block it from
     * from being drawn.
     *
     * @throws IOException if something goes wrong
     */
    private void filterGlyphs() throws IOException {
        // now remove every instance of the text intersecting any of our redaction areas
        for (GlyphInfo gi : _glyphBoxes) {
            COSBase oper = _textOperands.peekLast();

            if (isRedacted(gi)) {
                // we haven't emitted any text or info for the removed glyph, so we just
                // 'skip' by emitting a translation for that glyph
                // (which may require updating the current 'TJ' adjustment)
                double dx = gi.getDisplacement().getX();
                double dy = gi.getDisplacement().getY();
                // dx and dy are in 'glyph space' (1/1000 text space) so have to mult by 1000 here
                double adj = -(dx != 0 ? dx : dy) * 1000d; // subtract (to move right or down)
                // if we have an existing adjustment on the stack, then append as part of same op
                if (oper instanceof COSNumber) {
                    adj += ((COSNumber) oper).floatValue();
                    _textOperands.removeLast();
                }
                oper = new COSFloat((float) adj);
                _textOperands.addLast(oper);

                _redactedGlyphBoxes.add((Rectangle2D) gi.getBBox().clone());
            } else { // normal glyph - emit normal glyph operand(s)
                // collect up all the other glyphs we're going to keep
                if (oper instanceof COSString) { // collect up all the glyphs
                    COSString os = (COSString) oper;
                    byte[] b = os.getBytes();
                    b = concat(b, gi.getEncoded());
                    os.setValue(b);
                } else {
                    COSString os = new COSString(gi.getEncoded());
                    _textOperands.addLast(os);
                }
            }
            // use 'TJ' operator if we have more than one operand ready to emit
            if (_textOperands.size() > 1) {
                _filterMode = FilterMode.TJ;
            }
        }
    }

    /**
     * Output a text command to the content stream with adjustments for
     * processed glyph ops, if any.
     *
     * @param opname   text operator name
     * @param operands original operands of the text operator
     * @throws IOException on write error
     */
    private void outputText(String opname, List<COSBase> operands) throws IOException {
        // a string whose glyphs were all redacted keeps its advance as a 'TJ' holding only the adjustment
        if (_textOperands.size() == 1 && _textOperands.peekLast() instanceof COSNumber) {
            _filterMode = FilterMode.TJ;
        }

        // When no glyph was shown, no text operator is written. ' and " still need their
        // line move and spacing so that later lines stay in place.
        if (_textOperands.isEmpty()) { // nothing to show, so only keep the new line of the NL operators

            if (opname.equals("'")) {
                // need to force next line (T*) to keep lines up
                writeOperator(Operator.getOperator("T*"));
            } else if (opname.equals("\"")) {
                // set the Tw and Tc operands then do a T*
                writeOperator(Operator.getOperator("Tw"), operands.get(0));
                writeOperator(Operator.getOperator("Tc"), operands.get(1));
                writeOperator(Operator.getOperator("T*"));
            }
        } else {
            Operator oper;
            List<COSBase> opers = new ArrayList<>();

            if (null == _filterMode) {
                throw new IOException("Filter mode is null");
            } else switch (_filterMode) {
                case TJ -> {
                    COSArray ary = new COSArray();          // assemble array of strings
                    ary.addAll(_textOperands);
                    opers.add(ary);
                    oper = Operator.getOperator("TJ");

                    // if this text op was originally a new line operator then emit the new line (and spacing) first
                    if (opname.equals("'")) {
                        writeOperator(Operator.getOperator("T*"));
                    } else if (opname.equals("\"")) {
                        writeOperator(Operator.getOperator("Tw"), operands.get(0));
                        writeOperator(Operator.getOperator("Tc"), operands.get(1));
                        writeOperator(Operator.getOperator("T*"));
                    }
                }
                case Tj -> {
                    oper = Operator.getOperator("Tj");
                    opers.addAll(_textOperands);            // same single string
                }
                case NLText -> {
                    oper = Operator.getOperator("'");
                    opers.addAll(_textOperands);          // same single string
                }
                case NLSPText -> {
                    oper = Operator.getOperator("\"");
                    opers.add(operands.get(0));           // emit Tw
                    opers.add(operands.get(1));           // emit Tc
                    opers.addAll(_textOperands);          // same single string
                }
                default -> throw new IOException("Unexpected filter mode while text operands are waiting to be emitted");
            }
            writeOperator(oper, opers);
        }
    }

    /**
     * Emit operators (e.g. when redacting paths which can't simply be removed).
     *
     * @param opers operations to emit
     */
    private void emitOperations(Deque<PdfPath.PdfOperation> opers) throws IOException {
        for (PdfPath.PdfOperation op : opers) {
            writeOperator(op.operator, op.operands);
        }
    }

    private String getContentCoordinates() {
        String s;
        if (_formStack.isEmpty()) {
            s = "the current page";
        } else {
            // push adds at the head, so the descending iterator runs outermost form first, giving
            // outer->inner.
            s = StreamSupport.stream(((Iterable<XForm>) _formStack::descendingIterator).spliterator(), false)
                    .map(f -> f.name)
                    .collect(Collectors.joining("->"));
        }
        return s;
    }

    //////////////////////////////// inline images

    /**
     * Get inline image version of image so we can re-encode if needed.
     *
     * @param ii      image info
     * @param newImg  new image (if redacted)
     * @return new PDImage (PDInlineImage)
     */
    private PDInlineImage getAsInlineImage(ImageInfo ii, BufferedImage newImg) throws IOException {
        PDInlineImage inline;

        if (!(ii.img instanceof PDInlineImage origInline)) {
            throw new IOException("Image not instance of PDInlineImage");
        }

        // start with a *copy* of original inline image dictionary
        COSBase obj = origInline.getCOSObject();
        // Working on a copy leaves the source page's inline image dictionary unchanged.
        COSDictionary dict = (obj instanceof COSDictionary) ? new COSDictionary((COSDictionary) obj) : new COSDictionary();

        // A redacted binary mask keeps the original dictionary and has its bits re-encoded,
        // honouring the Decode inversion. Other images are rebuilt, with the original's flags
        // carried over when redacted.
        if (newImg != null && PdfBoxUtils.inlineImageIsBinaryMask(dict)) {
            // want encoded form not expanded form
            byte[] buffer = encodeInlineBWMaskImg(dict, newImg);
            inline = new PDInlineImage(dict, buffer, getCurResources());
        } else {
            if (newImg == null) {
                inline = PdfBoxUtils.getInlineImage(ii.img, getCurResources()); // copied w/o redaction
            } else {
                COSDictionary flags = PdfBoxUtils.getInlineImageFlags(origInline);
                inline = PdfBoxUtils.getInlineImage(newImg, getCurResources(), flags);
            }
        }
        return inline;
    }

    /**
     * Emit the inline image to current content stream.
     */
    private void emitInlineImage(PDInlineImage img) throws IOException {
        Operator oper = Operator.getOperator("BI");
        oper.setImageParameters((COSDictionary) img.getCOSObject());
        oper.setImageData(img.getData());
        _cswCurrent.writeToken(oper);
    }

    ///////////////////////// forms

    private void startForm(PDFormXObject form) throws IOException {
        LOG.debug("entering form {}", _xoName);
        // Uses the name from the Do currently being processed; emitForm later stores the rewritten
        // form under this name.
        XForm xform = new XForm(form, _xoName);
        _formStack.push(xform);
        _cswCurrent = xform.csw;
    }

    // emit the form we've been working on back into the source
    private void emitForm() throws IOException {
        // Popping first makes getCurResources and _cswCurrent refer to the enclosing form or the
        // page. The new form is therefore registered, and its Do written, where the original Do
        // was.
        XForm form = _formStack.pop();
        LOG.debug("exiting form {}", form.name);
        if (_formStack.isEmpty()) {
            _cswCurrent = _cswPage;
        } else {
            _cswCurrent = _formStack.peek().csw;
        }

        // The form's stream must be closed before the form is stored, or its content is
        // incomplete.
        form.os.close();
        replaceForm(form);

        LOG.debug("emitting 'draw' for form {} at {}", () -> form.name, this::getContentCoordinates);
        writeOperator(Operator.getOperator("Do"), COSName.getPDFName(form.name));
    }

    /////////////////////// utility fns

    private byte[] concat(byte[] b1, byte[] b2) {
        // When one side is empty, the other array itself is returned rather than a copy.
        if (b1.length == 0) {
            return b2;
        }
        if (b2.length == 0) {
            return b1;
        }
        byte[] b3 = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, b3, 0, b1.length);
        System.arraycopy(b2, 0, b3, b1.length, b2.length);
        return b3;
    }

    // get all of the adjustment values out of a TJ command (if there are any)
    // since the COSArray has them in the same array with the strings and we've
    // flattened the strings into their individual source we cannot emit the adjustments
    // until the strings have also been output (to keep the translations lined up).
    // Returns the queue of adjustments (often size zero).
    private Deque<COSBase> getAdjustments(List<COSBase> operands) throws IOException {
        // operands[0] is a COSArray of COSStrings and COSNumbers
        if (operands.size() != 1) {
            throw new IOException("'TJ' operands length not 1");
        }

        COSBase o = operands.get(0);

        if (!(o instanceof COSArray)) {
            throw new IOException("'TJ' operand not an array");
        }
        COSArray a = (COSArray) o;
        Deque<COSBase> nums = new ArrayDeque<>();

        // Strings are skipped. Only numbers are queued, in array order, for applyTextAdjustment to
        // replay.
        for (COSBase cb : a) // collect every COSNumber
        {
            if (cb instanceof COSNumber) {
                nums.addLast(cb); // just add to the adjustment list
            }
        }
        return nums;
    }

    /**
     * Test to see if a glyph is redacted according to the configured glyph match type.
     *
     * @return true if the glyph is redacted,
     * false if visible
     */
    private boolean isRedacted(GlyphInfo gi) throws IOException {
        switch (_options.glyphRedactionMatchType) {
            // The choice decides glyphs that are only partly inside the area. Total inclusion
            // keeps them, and centre inclusion removes them only when the box centre is inside.
            case BoundingBoxTotalInclusion:
                // only count glyphs where the entire glyph is contained within the redaction perimeter
                if (!_masterRedaction.contains(gi.getBBox())) return false;
                break;
            case BoundingBoxCenterInclusion:
                if (_masterRedaction.contains(G2DUtils.getCenter(gi.getBBox()))) return true; else return false;
            default:
                throw new IOException("Unexpected GlyphRedactionMatching value");
        }
        return true; // if called for BoundingBoxTotalInclusion
    }

    /**
     * Determine if any the image (or its area) will be affected by redaction.
     * @param ii input image info
     * @return true if the image must be redacted
     */
    private boolean isRedactedByShape(ImageInfo ii) {
        // map the image bbox to page space
        Shape tis = ii.getATForPDFRender().createTransformedShape(ii.bbox);
        Area  ria = new Area(tis);
        // With this option, any part of the image off the page forces a redraw, even when no
        // redaction area touches it.
        if (_options.redactNonVisiblePartsOfImages) {
            Area nvria = (Area)ria.clone();
            // image is redacted if there are any non-visible parts at all
            Area page = new Area(PdfBoxUtils.getPageRect(_newPage.getBBox()));
            nvria.subtract(page);
            if (!nvria.isEmpty()) return true;
        }
        // image is redacted only if redaction area intersects content area of image
        Area xa = new Area(_masterRedaction);
        xa.intersect(ria);
        return !xa.isEmpty();
    }

    /**
     * Write a parameterized operator.
     *
     * @param oper operator to write
     * @param opd1 sequence of operands to write (may be null)
     */
    private void writeOperator(Operator oper, List<COSBase> opd1) throws IOException {
        if (opd1 != null) {
            writeOperator(oper, opd1.toArray(new COSBase[0]));
        } else {
            writeOperator(oper);
        }
    }

    /**
     * Write a parameterized operator.
     *
     * @param oper operator to write
     * @param opd1 sequence of operands to write (may be null)
     */
    private void writeOperator(Operator oper, COSBase... opd1) throws IOException {
        if (opd1 != null && opd1.length > 0) // normally I'd just check for array size but the param is used elsewhere as an array so it may be null!
        {
            // Operands are written before the operator, following PDF's postfix syntax.
            _cswCurrent.writeTokens((Object[]) opd1);
        }
        _cswCurrent.writeToken(oper);
        LOG.trace("emit: {}", () -> PdfBoxUtils.dumpOperation(oper, opd1));
    }

    private List<COSBase> getMatrixOpers(Matrix m) {
        COSArray opers1 = m.toCOSArray();
        List<COSBase> opers = new ArrayList<>(6);

        for (COSBase cb : opers1) {
            opers.add(cb);
        }

        return opers;
    }

    /**
     * The following list of operators are already processed by the parent
     * so we need to mark them as NOT to be passed on again otherwise
     * we will emit duplicates
     */
    private void fillIgnorableQueue(String opname) {
        // The parent's TD, T*, ' and " handlers run further operators back through
        // processOperator, and those would otherwise be written a second time. Entries are queued
        // in the exact order the parent issues them, because processOperator pops them first-in,
        // first-out and throws on any mismatch. For " the order is Tw, Tc and ', then the T*, Td
        // and Tj that ' itself expands into, since T* in turn runs Td.
        if (opname.equals("TD")) {
            // our content streams for original and destination will include
            // the TL operand as well as the Td
            _ignorable.addLast("TL");
            _ignorable.addLast("Td");
        } else if (opname.equals("T*")) {
            _ignorable.addLast("Td");
        } else if (opname.equals("'")) {
            _ignorable.addLast("T*");
            _ignorable.addLast("Td");
            _ignorable.addLast("Tj");
        } else if (opname.equals("\"")) {
            _ignorable.addLast("Tw");
            _ignorable.addLast("Tc");
            _ignorable.addLast("'");
            _ignorable.addLast("T*");
            _ignorable.addLast("Td");
            _ignorable.addLast("Tj");
        }
    }

    // this fn just for logs and screen dumps
    @Deprecated
    private static void drawArea(Area a, PDPageContentStream mpcs) throws IOException {
        mpcs.saveGraphicsState();
        mpcs.setLineWidth(1.0f);
        mpcs.setStrokingColor(Color.RED);

        class Seg {
            int type;      // constant from PathIterator
            double[] coords; // coords

            Seg(int type, double[] coords) {
                this.type = type;
                this.coords = coords;
            }
        }

        PathIterator iter = a.getPathIterator(null);
        ArrayList<Seg> segs = new ArrayList<>();
        while (!iter.isDone()) {
            double[] coords = new double[6];
            int ps = iter.currentSegment(coords);
            Seg s = new Seg(ps, coords);
            segs.add(s);
            iter.next();
        }

        for (Seg s : segs) {
            int ps = s.type;
            double[] coords = s.coords;
            switch (ps) {
                case PathIterator.SEG_CLOSE:
                    mpcs.closeAndStroke();
                    break;
                case PathIterator.SEG_CUBICTO:
                    mpcs.curveTo((float) coords[0], (float) coords[1],
                            (float) coords[2], (float) coords[3],
                            (float) coords[4], (float) coords[5]);
                    break;
                case PathIterator.SEG_LINETO:
                    mpcs.lineTo((float) coords[0], (float) coords[1]);
                    break;
                case PathIterator.SEG_MOVETO:
                    mpcs.moveTo((float) coords[0], (float) coords[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    // quadratic segments are not drawn
                    break;
                default:
                    break;
            }
        }
        mpcs.restoreGraphicsState();
    }

    // redact image areas by drawing over black
    private BufferedImage redactImageAreas(ImageInfo ii) throws IOException {
        BufferedImage newImg;
        // Binary images are fetched through the PDFium page, while other images are decoded by
        // PDFBox.
        if (PdfBoxUtils.isBinaryImage(ii.img)) {
            try {
                newImg = _apePage.getBinaryImage(ii.img.getWidth(), ii.img.getHeight(), ii.dataLength);
            } catch (PDFiumLibrary.PDFiumLibraryException ex) {
                throw new IOException(ex);
            }
        } else {
            newImg = PdfBoxUtils.getImage(ii.img);
        }

        // we just use the regular drawImage transform to redact
        redact(newImg, ii.bbox, ii.getATForPDFRender(newImg.getWidth(), newImg.getHeight()), Color.BLACK);
        return newImg;
    }

    private void redact(BufferedImage img, Rectangle2D r, AffineTransform at, Color c) throws IOException {
        Graphics2D g2d = img.createGraphics();
        // The inverse of this transform maps the redaction area from page space into the image's
        // pixels, so g2d fills the pixels lying under the area. The half-unit shift is applied in
        // page space before the inverse is taken.
        AffineTransform atAdjusted = AffineTransform.getTranslateInstance(-0.5, -0.5);
        atAdjusted.concatenate(at);

        g2d.setColor(c);
        try {
            g2d.transform(atAdjusted.createInverse());
            g2d.fill(_masterRedaction);
            if (_options.redactNonVisiblePartsOfImages) {
                Shape tis = atAdjusted.createTransformedShape(r);
                Area ria = new Area(tis);
                Rectangle2D abox = PdfBoxUtils.getPageRect(_newPage.getBBox());
                // The page box grows by one pixel's size in page units on its width and height.
                // For an unrotated image, 1000 pixels shown 500 units wide give 0.5. Pixels
                // straddling the right or top edge are then not blacked out. The origin does not
                // move.
                double w = abox.getWidth() + Math.abs(atAdjusted.getScaleX());
                double h = abox.getHeight() + Math.abs(atAdjusted.getScaleY());
                // need to overrun the 'raw' width/height by the scaled off-pixel part
                abox.setRect(abox.getX(), abox.getY(), w, h);
                Area page = new Area(abox);
                ria.subtract(page);
                if (!ria.isEmpty()) g2d.fill(ria);
            }
            g2d.dispose();
        } catch (NoninvertibleTransformException ex) {
            throw new IOException("Unable to map redaction to image", ex);
        }
    }

    /**
     * Given an image (and its mask/softmask if any) return a redacted version.
     *
     * @param ii image info for image to be redacted
     * @return a redacted image (PDInlineImage or PDImageXObject, like the source)
     * @throws IOException on I/O errors
     */
    private PDImage redactImage(ImageInfo ii) throws IOException, PdfRedactionException {
        PDImage srcImg = ii.img;
        MaskType mt = MaskType.None; // assume no mask/softmask
        if (srcImg instanceof PDImageXObject) {
            mt = MaskType.of((PDImageXObject) srcImg);
        }

        // (we can't count on source binary images being CCITT or JBIG2 - must be able to redact a DeviceGray image)
        if (mt == MaskType.None) {
            BufferedImage newImg = redactImageAreas(ii);
            if (srcImg instanceof PDInlineImage) { // redrawing as inline image?
                LOG.debug("Redacting inline image");
                return getAsInlineImage(ii, newImg);
            }
            if (srcImg instanceof PDImageXObject) {    // an image resource?
                LOG.debug("Redacting image resource '{}'", _xoName); // must be last option
                return getAsImageXO((PDImageXObject) srcImg, newImg);
            }
            throw new PdfRedactionException("Cannot process image of type " + srcImg.getClass().getName());
        } else {
            // need to redact image and the mask
            PDImageXObject mimg = (PDImageXObject) srcImg;    // safe!
            BufferedImage oImg = mimg.getOpaqueImage();
            redact(oImg, ii.bbox, ii.getATForPDFRender(oImg.getWidth(), oImg.getHeight()), Color.BLACK);
            BufferedImage wImg;
            // The result is reduced to binary or gray according to the source's bits per
            // component and colour space (colour images keep their colour), and that choice
            // decides how getAsImageXO encodes it.
            if (mimg.getBitsPerComponent() == 1) {
                wImg = ImageUtils.convertToBinary(oImg);
            } else if (PdfBoxUtils.getColorMode(mimg.getColorSpace(), null) == ImageColorMode.GRAY) {
                wImg = ImageUtils.convertToGrayScale(oImg);
            } else {
                wImg = oImg;
            }

            PDImageXObject moimg = mt.getMaskXObject(mimg);
            BufferedImage moImg = mt.getMaskImage(mimg);
            redact(moImg, ii.bbox, ii.getATForPDFRender(moImg.getWidth(), moImg.getHeight()), Color.BLACK);
            BufferedImage mwImg;
            if (moimg.getBitsPerComponent() == 1) {
                mwImg = ImageUtils.convertToBinary(moImg);
            } else {
                mwImg = ImageUtils.convertToGrayScale(moImg);
            }
            return getAsImageXO(mimg, wImg, mwImg);
        }
    }

    private enum MaskType {
        None, Mask, SoftMask;

        public static MaskType of(PDImageXObject img) throws IOException {
            // A Mask entry takes precedence when both are present.
            if (img.getMask() != null) return Mask;
            if (img.getSoftMask() != null) return SoftMask;
            return None;
        }

        public BufferedImage getMaskImage(PDImageXObject img) throws IOException {
            return this != None ? PdfBoxUtils.getImage(getMaskXObject(img)) : null;
        }

        public PDImageXObject getMaskXObject(PDImageXObject img) throws IOException {
            switch (this) {
                case Mask:
                    return img.getMask();
                case SoftMask:
                    return img.getSoftMask();
                default:
                    return null;
            }
        }
    }

    /**
     * Given an image with redactions and its mask (with different redactions) create a new image
     * with masks.
     *
     * @param img    original image
     * @param imgOut redacted image (replaces original)
     * @param mimgo redacted mask for image
     * @return new image XObject to replace original
     * @throws IOException on exception
     */
    private PDImageXObject getAsImageXO(PDImageXObject img, BufferedImage imgOut, BufferedImage mimgo) throws IOException, PdfRedactionException {
        PDImageXObject nimg = getAsImageXO(img, imgOut);    // redacted version of image
        COSStream os = nimg.getCOSObject();
        // copy over image attrs that would effect how image or mask are blended
        PdfBoxUtils.copyDictionaryValue(COSName.INTERPOLATE, img.getCOSObject(), os);
        PdfBoxUtils.copyDictionaryValue(COSName.I, img.getCOSObject(), os);

        if (mimgo != null) { // original must have had a mask
            MaskType maskType = MaskType.of(img);
            PDImageXObject motr = maskType.getMaskXObject(img);
            PDImageXObject nimgm = getAsImageXO(motr, mimgo);
            // copy over image attrs that would effect how image or mask are blended
            PdfBoxUtils.copyDictionaryValue(COSName.INTERPOLATE, motr.getCOSObject(), nimgm.getCOSObject());
            PdfBoxUtils.copyDictionaryValue(COSName.I, motr.getCOSObject(), nimgm.getCOSObject());

            // The new mask goes under the same key, Mask or SMask, that the source used.
            if (img.getMask() != null) {
                os.setItem(COSName.MASK, nimgm);
            } else if (img.getSoftMask() != null) {
                os.setItem(COSName.SMASK, nimgm);
            }
        }
        return nimg;
    }

    /**
     * Replace reference to image resource with redacted version.
     *
     * @param imgInfo  existing image info (from regular stream parsing)
     * @param newImgXO new image (if redacted)
     */
    private void replaceImage(ImageInfo imgInfo, BufferedImage newImgXO) throws IOException {
        PDResources resources = getCurResources();
        if (imgInfo.img instanceof PDImageXObject) {
            PDImageXObject xo = getAsImageXO((PDImageXObject) imgInfo.img, newImgXO);
            resources.put(COSName.getPDFName(imgInfo.xoname), xo);
        } else {
            throw new IOException("Image not instance of PDImageXObject");
        }
    }

    /**
     * Replace reference to image resource with redacted version.
     *
     * @param imgInfo  existing image info (from regular stream parsing)
     * @param newImgXO new image (if redacted)
     */
    private void replaceImage(ImageInfo imgInfo, PDImage newImgXO) throws IOException {

        PDResources resources = getCurResources();

        if (imgInfo.img instanceof PDImageXObject) {
            PDImageXObject xo = (PDImageXObject) newImgXO;
            COSName nm = COSName.getPDFName(imgInfo.xoname);
            PDXObject cur = resources.getXObject(nm);
            // a version redacted for another place keeps its name, and this one goes under a new name used by the Do
            if (cur != null && _redactedImages.contains(cur.getCOSObject())) {
                _xoName = putXOResource(xo, "Im").getName();
            } else {
                resources.put(nm, xo);
            }
            _redactedImages.add(xo.getCOSObject());
        } else {
            throw new IOException("Image not instance of PDImageXObject");
        }
    }

    /**
     * Replace reference to form resource with redacted version.
     *
     * @param form  existing form (from regular stream parsing)
     */
    private void replaceForm(XForm form) {
        PDResources resources = getCurResources();
        resources.put(COSName.getPDFName(form.name), form.target);
    }

    /**
     * Get resource by XObject name.
     *
     * @param name name of xobject to get
     */
    private PDXObject getXOResource(COSName name) throws IOException {
        PDXObject xo = this.getResources().getXObject(name);
        return xo;
    }

    /**
     * Add new XObject to current resources (form or the page).
     *
     * @param xo resource (already cloned)
     * @return name of new resource
     */
    private COSName putXOResource(PDXObject xo, String prefix) {
        PDResources resources = getCurResources();
        COSName name = resources.add(xo, prefix);
        return name;
    }

    /**
     * Copy reference to image resource.
     *
     * @param imgInfo existing image info (from regular stream parsing)
     */
    private void copyImage(ImageInfo imgInfo) throws IOException {
        // The image is read from the source resources under its original name and cloned into the
        // new document under the same name, so the copied Do still resolves. If a redacted version
        // already holds that name, the copy goes under a new name used by the Do.
        COSName nm = COSName.getPDFName(imgInfo.xoname);
        PDXObject xo = this.getXOResource(nm);
        PDResources resources = getCurResources();
        COSBase dst = _cloner.cloneForNewDocument(xo);
        PDXObject newXO = PDXObject.createXObject(dst, resources);
        PDXObject cur = resources.getXObject(nm);
        if (cur != null && _redactedImages.contains(cur.getCOSObject())) {
            _xoName = putXOResource(newXO, "Im").getName();
        } else {
            resources.put(nm, newXO);
        }
    }

    private PDResources getCurResources() {
        PDResources resources;
        if (_formStack.isEmpty()) {
            resources = _newPage.getResources();
        } else {
            // Inside a form, new or replaced resources go into the rewritten form's own resources.
            resources = _formStack.peek().target.getResources();
        }
        return resources;
    }

    /**
     * Get an XObject image from the supplied buffered image. Binary images are CCITT encoded.
     *
     * @param srcImg      source image (for copying attributes)
     * @param bufferedImg buffered image to be converted
     * @return new image object that can be assigned to a page resource
     * @throws IOException when things go wrong
     */
    private PDImageXObject getAsImageXO(PDImageXObject srcImg, BufferedImage bufferedImg) throws IOException {
        PDImageXObject pdImageXObject;

        int bimt = bufferedImg.getType(); // encoding type of image (from BufferedImage class)

        // A stencil can only be encoded as CCITT from TYPE_BYTE_BINARY, so any other type is
        // refused here.
        if (srcImg.isStencil() && (bimt != BufferedImage.TYPE_BYTE_BINARY)) {
            throw new IOException("Mask image is not binary (BufferedImage.TYPE_BYTE_BINARY)");
        }

        switch (bimt) {
            case BufferedImage.TYPE_BYTE_GRAY:
                pdImageXObject = LosslessFactory.createFromImage(_newDoc, bufferedImg);
                break;
            case BufferedImage.TYPE_BYTE_BINARY:
                // construct a CCITT image from the buffered image
                pdImageXObject = CCITTFactory.createFromImage(_newDoc, bufferedImg);
                break;
            default:
                // keep lossy compression if the original image was lossy compressed
                if (PdfBoxUtils.isCompressedLossy(srcImg)) {
                    LOG.trace("encoding type {} as JPEG", bimt);
                    pdImageXObject = JPEGFactory.createFromImage(_newDoc, bufferedImg, Math.min(_options.imageQuality,1.0f));
                    break;
                }
                LOG.trace("encoding type {} as lossless", bimt);
                pdImageXObject = LosslessFactory.createFromImage(_newDoc, bufferedImg);
                break;
        }

        if (srcImg.isStencil()) {
            pdImageXObject.setStencil(true);
            if (bimt == BufferedImage.TYPE_BYTE_BINARY) {
                // binary stencil masks get an inverted decode array
                COSArray decode = new COSArray();
                decode.add(COSInteger.ONE);
                decode.add(COSInteger.ZERO);
                pdImageXObject.setDecode(decode);
            }
        }

        return pdImageXObject;
    }

    private byte[] encodeInlineBWMaskImg(COSDictionary d, BufferedImage bi) throws IOException {
        COSBase e = d.getDictionaryObject(COSName.D, COSName.DECODE);
        boolean isreversed = false;

        if (e instanceof COSArray) {
            COSArray ca = (COSArray) e;
            int s = ca.size();
            if (s != 2) {
                throw new IOException("Decode array not of size 2");
            }
            int i = ca.getInt(0);
            int j = ca.getInt(1);
            // Decode [1 0] marks the samples as inverted. The key may be the abbreviation D, as
            // inline image dictionaries allow. With no Decode entry the samples count as not
            // inverted.
            isreversed = (i == 1 && j == 0);
        }
        return PdfBoxUtils.getBytesFromBWImage(bi, isreversed);
    }

    /////// current graphics state accessors
    /**
     * Get current transform matrix.
     */
    private AffineTransform getCurrentTransform() {
        Matrix m = getGraphicsState().getCurrentTransformationMatrix();
        return m.createAffineTransform();
    }

    /**
     * Get current clip area.
     */
    private Area getCurrentClippingPath() {
        return getGraphicsState().getCurrentClippingPath();
    }

    /**
     * Get basic stroke (if drawing in stroke mode).
     */
    private Stroke getCurrentStroke() {
        float w = getGraphicsState().getLineWidth();
        BasicStroke s = new BasicStroke(w);
        return s;
    }

    private enum FilterMode {
        None, Draw, TJ, Tj, NLText, NLSPText, Path
    }

    private class XForm {
        PDFormXObject target; // new form to replace in resources after processing
        PDFormXObject source; // existing source form
        OutputStream os;
        ContentStreamWriter csw;
        String name; // resource name of the form

        XForm(PDFormXObject form, String name) throws IOException {
            // work on a new form to avoid corrupting the 'original'
            source = form;
            target =  new PDFormXObject(_newDoc);
            // BBox, Matrix, PieceInfo, OC and Group are carried over; the content is rewritten
            // from scratch through csw.
            target.setBBox(source.getBBox());

            PdfBoxUtils.cloneDictionaryItem(source, target, COSName.MATRIX, _cloner);
            PdfBoxUtils.cloneDictionaryItem(source, target, COSName.PIECE_INFO, _cloner);
            // The new form gets its own copy of the resources: other pages may draw the source form.
            target.setResources(PdfBoxUtils.copyResources(source.getResources()));

            PdfBoxUtils.cloneDictionaryItem(source, target, COSName.OC, _cloner);
            PdfBoxUtils.cloneDictionaryItem(source, target, COSName.GROUP, _cloner);

            this.name = name;
            PDStream ps = target.getContentStream();
            if (_options.compressContentStream) {
                os = ps.createOutputStream(COSName.FLATE_DECODE);
            } else {
                os = ps.createOutputStream();
            }

            csw = new ContentStreamWriter(os);
        }
    }

    private class ImageInfo {
        Rectangle2D.Float bbox;
        AffineTransform iato; // image CTM
        PDImage img;
        String xoname;
        int dataLength;

        private ImageInfo(PDImage img, AffineTransform ctm, String xoname) {
            int width = img.getWidth();
            int height = img.getHeight();
            bbox = new Rectangle2D.Float(0, 0, width, height);
            iato = new AffineTransform(ctm);
            this.img = img;
            this.xoname = xoname;
            // Length from the image's own dictionary, passed to PDFium to fetch a binary image.
            // getInt yields -1 when the key is absent.
            dataLength = ((COSDictionary) this.img.getCOSObject()).getInt(COSName.LENGTH);
        }

        private AffineTransform getATForPDFRender() {
            return getATForPDFRender(img.getWidth(), img.getHeight());
        }

        /**
         * Transform from image pixel space (comW x comH, y axis pointing down) into page space,
         * going through the image unit square and the image CTM.
         *
         * @return transform from image pixels to page coordinates
         */
        private AffineTransform getATForPDFRender(int comW, int comH) {
            LOG.debug("PDF render data for '{}': {},{} {}x{}", xoname, iato.getTranslateX(), iato.getTranslateY(), comW, comH);
            AffineTransform at = new AffineTransform();
            at.concatenate(iato);
            // Pixel (0,0) is the top-left corner and must land on the unit square's (0,1). For a
            // 200 x 100 image the translate gives (0,-100) and the scale then gives (0,1), while
            // pixel (200,100) goes to (1,0). The image CTM, applied last, maps the unit square
            // onto the page.
            at.scale(1.0 / comW, -1.0 / comH);
            at.translate(0.0, -comH);
            LOG.debug("New PDF render data for '{}': {},{} {}x{}", xoname, at.getTranslateX(), at.getTranslateY(), comW, comH);
            return at;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // diagnostic code for debug display only

    @Deprecated
    private void drawImageRects() throws IOException {
        PDPageContentStream mpcs = new PDPageContentStream(_newDoc, _newPage, PDPageContentStream.AppendMode.APPEND, _options.compressContentStream);
        for (ImageInfo ii : _imageBoxes) {
            mpcs.saveGraphicsState();
            AffineTransform tifn = ii.getATForPDFRender();
            Rectangle2D.Float r = ii.bbox;
            mpcs.transform(new Matrix(tifn));
            mpcs.setLineWidth(1.0f);
            mpcs.setStrokingColor(Color.MAGENTA);
            mpcs.addRect(r.x, r.y, r.width, r.height);
            mpcs.stroke();
            mpcs.restoreGraphicsState();
        }
        for (ImageInfo ii : _imageBoxes) {
            Shape tis = ii.getATForPDFRender().createTransformedShape(ii.bbox);
            Area a = new Area(tis);
            a.subtract(_masterRedaction);
            if (!a.isEmpty()) {
                mpcs.saveGraphicsState();
                drawArea(a, mpcs);
                mpcs.restoreGraphicsState();
            }
        }
        mpcs.close();
    }

    @Deprecated
    private void drawGlyphBoxes() throws IOException {
        PDPageContentStream mpcs = new PDPageContentStream(_newDoc, _newPage, PDPageContentStream.AppendMode.APPEND, _options.compressContentStream);
        mpcs.saveGraphicsState();
        for (Rectangle2D r : _redactedGlyphBoxes) {
            // Each redacted glyph box is outlined with a cross-hair at its centre.
            PdfBoxUtils.paintRect(r, 0.25f, Color.ORANGE, mpcs);
            PdfBoxUtils.paintXHair(G2DUtils.getCenter(r), 0.1f, 1.0f, Color.RED, mpcs);
        }
        mpcs.restoreGraphicsState();
        mpcs.close();
    }

    @Deprecated
    private BufferedImage getPageImage() {
        PDRectangle pb = _newPage.getBBox();
        int w = (int) pb.getWidth();
        int h = (int) pb.getHeight();
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = bi.createGraphics();
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, w, h);
        g2d.dispose();
        return bi;
    }

    @Deprecated
    private static String getATdescr(AffineTransform at) {
        return String.format("Trans: %f/%f Scale: %f/%f Shear: %f/%f Invertible: %b",
                at.getTranslateX(), at.getTranslateY(), at.getScaleX(), at.getScaleY(),
                at.getShearX(), at.getShearY(), at.getDeterminant() != 0);
    }

    @Deprecated
    private void saveAsPNG(File f, BufferedImage bi) throws FileNotFoundException, IOException {
        FileOutputStream os = new FileOutputStream(f);
        JAI.create("encode", bi, os, "PNG");
        os.close();
    }

}
