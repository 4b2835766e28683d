/*
 * Parses one PDF page's content stream once, inside the constructor, using an inner PdfParserBase
 * subclass whose callbacks update counters and flags on the enclosing object; the getters then
 * report on text, shapes and images. Shown text is counted as non-whitespace character codes,
 * split by whether the text rendering mode is NEITHER. Fills, strokes and shadings count as
 * visible only if they fall inside the current clip. A page-covering image clears the
 * visible-shape flag and moves visible text into the invisible count. JPEG 2000 image XObjects are
 * caught at the Do operator and described from their stream dictionary or codestream metadata.
 */
package daltetec.pdf;

import com.miriria.tc.model.object.ImageColorMode;
import com.sun.media.imageioimpl.plugins.jpeg2000.J2KImageReaderSpi;
import com.sun.media.imageioimpl.plugins.jpeg2000.J2KMetadata;

import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.PDGraphicsState;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.apache.pdfbox.util.Matrix;
import org.apache.pdfbox.util.Vector;

import scanclient.util.ImageUtils;

import daltetec.pdf.pdfbox.PdfBoxUtils;
import daltetec.util.G2DUtils;

/**
 * Collects various info about page contents
 */
class PdfPageContentInfo {
	private static final Logger LOG = LogManager.getLogger(PdfPageContentInfo.class);

	/**
	 * Per-image record built by getImageInfo or getImageInfoJ2K; pii holds placement details
	 * computed from the page box and the current transformation matrix.
	 */
	static class ImageInfo {
		PdfImageInfo.ImageType type;
		COSStream imgStream;
		int bitsPerComponent;
		int components;
		boolean isMask;
		boolean hasSoftMask;
		ImageColorMode colorMode;
		PdfColorspace colorSpace;
		PdfBoxUtils.PdfImageInfo pii;
	}

	/**
	 * Non-whitespace codes shown in any rendering mode other than NEITHER; a page-covering image
	 * adds this count to _unrenderableCodePoints and resets it to zero.
	 */
	private long _renderableCodePoints;
	// codepoints used for text with 'neither' rendering mode ("invisible" ocr text)
	private long _unrenderableCodePoints;

	/**
	 * Set once a fill, stroke or shading leaves a non-empty part inside the clip, and cleared
	 * again by a page-covering image.
	 */
	private boolean _hasVisibleShapes;
	private boolean _hasCoveringImage;
	private ArrayList<ImageInfo> _piiList = new ArrayList<>();
	private List<GlyphInfo> _gil = new ArrayList<>();
	/**
	 * Counts inline, XObject and JPEG 2000 image draws alike, while _piiList gets entries only for
	 * XObject and JPEG 2000 images.
	 */
	private int _imageDrawCount;

	// Operator counts
	private int _statStrokedPaths;
	/**
	 * The path callbacks increment these before their early return, so they count every path, even
	 * after a visible shape has been found.
	 */
	private int _statFilledPaths;
	private int _statFilledAndStrokedPaths;
	private int _statShadedAreas;
	private final int _rotation;
	private final MediaInfo _mediaInfo;
	private boolean _keepGlyphs;
	/**
	 * Incremented on save and decremented on restore, so a nonzero value after parsing means the
	 * saves and restores did not pair up.
	 */
	private int _graphicsStateStackDepth;

	/**
	 * Each *Defined flag records whether the page dictionary itself holds that key, since the
	 * PDPage getters still return a box when the key is absent.
	 */
	class MediaInfo {
		public PDRectangle mediaBox;
		public boolean mediaBoxDefined;
		public PDRectangle cropBox;
		public boolean cropBoxDefined;
		public PDRectangle bleedBox;
		public boolean bleedBoxDefined;
		public PDRectangle trimBox;
		public boolean trimBoxDefined;
		public PDRectangle artBox;
		public boolean artBoxDefined;

		public MediaInfo(PDPage page) {
			COSDictionary dict = page.getCOSObject();

			this.mediaBox = page.getMediaBox();
			this.mediaBoxDefined = dict.containsKey(COSName.MEDIA_BOX);

			this.cropBox = page.getCropBox();
			this.cropBoxDefined = dict.containsKey(COSName.CROP_BOX);

			this.bleedBox = page.getBleedBox();
			this.bleedBoxDefined = dict.containsKey(COSName.BLEED_BOX);

			this.trimBox = page.getTrimBox();
			this.trimBoxDefined = dict.containsKey(COSName.TRIM_BOX);

			this.artBox = page.getArtBox();
			this.artBoxDefined = dict.containsKey(COSName.ART_BOX);
		}
	}

	PdfPageContentInfo(PDDocument doc, int pageNr) throws IOException {
		this(doc, pageNr, false);
	}

	/**
	 * _keepGlyphs is set before processPage because showGlyph reads it during parsing; every count
	 * is complete once the constructor returns.
	 */
	PdfPageContentInfo(PDDocument doc, int pageNr, boolean keepGlyphs) throws IOException {
		PDPage pd = doc.getPage(pageNr);
		ContentInfoParser pri = new ContentInfoParser(pd);
		_rotation = pd.getRotation();
		_mediaInfo = new MediaInfo(pd);

		_keepGlyphs = keepGlyphs;

		long start = System.currentTimeMillis();
		pri.processPage(pd);
		if (LOG.isDebugEnabled()) {
			LOG.debug(String.format("Page %d parsed in %d ms", pageNr, System.currentTimeMillis() - start));
		}
	}

	boolean hasVisibleText() {
		return _renderableCodePoints > 0;
	}

	boolean hasText() {
		return (_renderableCodePoints + _unrenderableCodePoints) > 0;
	}

	/**
	 * Matches an image page with an invisible text layer. Example: one page-covering image plus
	 * OCR text in mode NEITHER gives 0 renderable, more than 0 unrenderable, no visible shapes, a
	 * covering image and one draw, so the result is true. Visible text drawn before the image also
	 * qualifies, because the image moves it to the unrenderable count.
	 */
	boolean isReadablePdf() {
		return _renderableCodePoints == 0
			&& _unrenderableCodePoints > 0
			&& !_hasVisibleShapes
			&& _hasCoveringImage
			&& _imageDrawCount == 1;
	}

	/**
	 * The same test as isReadablePdf, except that the page must have no text of any mode.
	 */
	boolean isPlainImageContainer() {
		return 0 == (_renderableCodePoints + _unrenderableCodePoints)
				&&!_hasVisibleShapes
				&& _hasCoveringImage
				&& _imageDrawCount == 1;
	}

	long getRenderableCodePoints() {
		return _renderableCodePoints;
	}

	long getUnrenderableCodePoints() {
		return _unrenderableCodePoints;
	}

	/**
	 * Returns null when no image was recorded.
	 */
	ImageInfo get1stImgInfo() {
		return !_piiList.isEmpty() ? _piiList.get(0) : null;
	}

	List<ImageInfo> getImageInfos() {
		return _piiList;
	}

	int getImageDrawCount() {
		return _imageDrawCount;
	}

	boolean hasVisibleShapes() {
		return _hasVisibleShapes;
	}

	List<GlyphInfo> getGlyphInfo() {
		return _gil;
	}

	public int getGraphicsStateStackDepth() {
		return _graphicsStateStackDepth;
	}

	private class ContentInfoParser extends PdfParserBase {
		public ContentInfoParser(PDPage pd) {
			super(pd);
		}

		@Override
		protected void clip(Path2D operands, int windingRule) {
		}

		@Override
		protected void strokePath(Path2D path) {
			_statStrokedPaths++;
			// Once something visible has been found, the clip intersection tests are skipped.
			if (_hasVisibleShapes) {
				return;
			}

			_hasVisibleShapes = checkStroke(path);
		}

		@Override
		protected void fillPath(Path2D path, int windingRule) {
			_statFilledPaths++;
			if (_hasVisibleShapes) {
				return;
			}

			// The Area interior depends on the path's winding rule, so it is set first; with
			// even-odd, a ring's hole counts as outside.
			path.setWindingRule(windingRule);
			Area a = new Area(path);
			if (checkFill(a)) {
				_hasVisibleShapes = true;
				return;
			}
		}

		@Override
		protected void fillAndStrokePath(Path2D path, int windingRule) {
			_statFilledAndStrokedPaths++;
			if (_hasVisibleShapes) {
				return;
			}

			Area a = new Area(path);

			_hasVisibleShapes = checkFill(a);
			if (_hasVisibleShapes) {
				return;
			}
			_hasVisibleShapes = checkStroke(path);
		}

		@Override
		protected void shadingFill(Path2D area, COSName shadingName) throws IOException {
			_statShadedAreas++;
			if (_hasVisibleShapes) {
				return;
			}

			// A null area is treated as visible without testing it against the clip.
			if (area == null) {
				_hasVisibleShapes = true;
				return;
			} else {
				Area a = new Area(area);
				_hasVisibleShapes = checkFill(a);
			}
		}

		/**
		 * Inline images raise _imageDrawCount but add no ImageInfo, so getImageInfos can hold
		 * fewer entries than getImageDrawCount reports.
		 */
		public void drawImage(PDImage pdImage) throws IOException {
			// Only XObject images are recorded in the image info list
			if (pdImage instanceof PDImageXObject) {
				ImageInfo ii = getImageInfo((PDImageXObject) pdImage);
				_piiList.add(ii);
			}
			_imageDrawCount++;
		}

		@Override
		protected void processOperator(Operator operator, List<COSBase> operands) throws IOException {
			// Do naming a JPEG 2000 image XObject is handled here and not passed to the base
			// class, so drawImage is not reached for it; forms and other images go to the base
			// class.
			if (operator.getName().equals("Do")) {
				COSBase argument = operands.get(0);

				// should always be COSName
				if (!(argument instanceof COSName)) {
					super.processOperator(operator, operands);
					return;
				}

				if (!COSName.IMAGE.equals(PdfBoxUtils.getXOResType(getCurResources(), (COSName)argument))) {
					super.processOperator(operator, operands);
					return;
				}

				COSName objectName = (COSName) argument;
				boolean isJPEG2000 = PdfBoxUtils.getImageType(getCurResources(), objectName) == PdfImageInfo.ImageType.JPX;

				if (isJPEG2000) {
					ImageInfo ii = getImageInfoJ2K(objectName);
					// Applies the same covering rule as getImageInfo.
					if (ii.pii.haveDetails && ii.pii.coversPage) {
						// a page-covering image hides earlier shapes and text
						_hasCoveringImage = true;
						_hasVisibleShapes = false;
						_unrenderableCodePoints += _renderableCodePoints;
						_renderableCodePoints = 0;
					}
					_imageDrawCount++;
					_piiList.add(ii);
				} else {
					super.processOperator(operator, operands);
				}
			} else {
				super.processOperator(operator, operands);
			}
		}

		@Override
		public void showTextString(byte[] string) throws IOException {
			// The count uses the font and rendering mode in effect before the base class shows the
			// string.
			updateTextCount(string, getCurrentRenderingMode());
			super.showTextString(string);
		}

		@Override
		public void showTextStrings(COSArray array) throws IOException {
			RenderingMode rm = getCurrentRenderingMode();
			// Only string elements are counted; the numeric position adjustments in the array are
			// skipped.
			for (int i = 0; i < array.size(); i++) {
				COSBase obj = array.getObject(i);
				if (obj instanceof COSString) {
					updateTextCount(((COSString) obj).getBytes(), rm);
				}
			}
			super.showTextStrings(array);
		}

		@Override
		protected void showGlyph(Matrix textRenderingMatrix, PDFont font, int code, String unicode, Vector displacement) throws IOException {
			// Glyphs are stored only on request, one GlyphInfo for each glyph shown.
			if (_keepGlyphs) {
				GlyphInfo gi = new GlyphInfo(textRenderingMatrix, font, code, unicode, displacement);
				_gil.add(gi);
			}

			super.showGlyph(textRenderingMatrix, font, code, unicode, displacement);
		}

		@Override
		public void saveGraphicsState() {
			_graphicsStateStackDepth++;
			super.saveGraphicsState();
		}

		@Override
		public void restoreGraphicsState() {
			super.restoreGraphicsState();
			_graphicsStateStackDepth--;
		}

		private ImageInfo getImageInfo(PDImageXObject imgObj) throws IOException {
			// Placement comes from the page BBox and the current CTM, with the image's pixel size;
			// haveDetails and coversPage are decided in PdfBoxUtils.
			Matrix ctm = getGraphicsState().getCurrentTransformationMatrix();
			PdfBoxUtils.PdfImageInfo pii = PdfBoxUtils.getPdfImageInfo(getCurrentPage().getBBox(), ctm.createAffineTransform(), imgObj.getWidth(), imgObj.getHeight());
			boolean coversPage = pii.haveDetails && pii.coversPage;

			// Covering resets only what came before. Example: 40 visible codes and then a covering
			// image give renderable 0 and unrenderable +40. Text and shapes drawn afterwards are
			// counted normally again.
			if (coversPage) {
				// a page-covering image hides earlier shapes and text
				_hasCoveringImage = true;
				_hasVisibleShapes = false;
				_unrenderableCodePoints += _renderableCodePoints;
				_renderableCodePoints = 0;
			}

			ImageInfo ii = new ImageInfo();
			ii.pii = pii;
			ii.bitsPerComponent = imgObj.getBitsPerComponent();
			PDColorSpace colorSpace = imgObj.getColorSpace();
			ii.components = colorSpace.getNumberOfComponents();
			ii.colorMode = PdfBoxUtils.getColorMode(colorSpace, imgObj.getStream().getFilters());
			ii.colorSpace = PdfColorspace.fromPDColorSpace(colorSpace.getClass());
			ii.isMask = imgObj.isStencil();
			ii.hasSoftMask = imgObj.getSoftMask() != null;
			ii.imgStream = imgObj.getStream().getCOSObject();
			final COSArray filters = PdfBoxUtils.getFilters(imgObj.getCOSObject());
			ii.type = PdfImageInfo.ImageType.fromFilters(filters);
			return ii;
		}

		private ImageInfo getImageInfoJ2K(COSName objectName) throws IOException {
			// The cast in the next method relies on the named XObject entry being a stream.
			COSDictionary xobjDict = getCurResources().getCOSObject().getCOSDictionary(COSName.XOBJECT);
			COSDictionary jpxDict = xobjDict.getCOSDictionary(objectName);
			return getImageInfoJ2K((COSStream) jpxDict);
		}

		private ImageInfo getImageInfoJ2K(COSStream jpxStream) throws IOException {
			J2KMetadata imdMetadata = null;


			PDColorSpace colorSpace = null;
			int components;
			// Only a colour space given by name is used; getCOSName returns null for an array
			// colour space, which then falls back to the codestream.
			COSName csName = jpxStream.getCOSName(COSName.COLORSPACE);
			if (csName != null) { // regular colour space
				colorSpace = PDColorSpace.create(csName);
				components = colorSpace.getNumberOfComponents();
			} else { // fallback
				// Metadata is parsed lazily and at most once, then shared by the component and
				// bit-depth fallbacks.
				if (imdMetadata == null) {
					imdMetadata = getJ2KMetadata(jpxStream);
				}
				components = ImageUtils.getNumChannelsFromImageMetadata(imdMetadata);
			}

			int bitsPerComponent;
			if (jpxStream.containsKey(COSName.BITS_PER_COMPONENT)) {
				bitsPerComponent = jpxStream.getInt(COSName.BITS_PER_COMPONENT);
			} else {
				if (imdMetadata == null) {
					imdMetadata = getJ2KMetadata(jpxStream);
				}

				// The largest per-component depth is taken; depths {8, 8, 16} give 16.
				final int[] bitsPerSampleComponents = ImageUtils.getBitsPerSampleFromImageMetadata(imdMetadata);
				final Integer[] boxedBPSC = ArrayUtils.toObject(bitsPerSampleComponents);
				List<Integer> bpscList = Arrays.asList(boxedBPSC);
				bitsPerComponent = Collections.max(bpscList);
			}

			Matrix ctm = getGraphicsState().getCurrentTransformationMatrix();
			ImageInfo ii = new ImageInfo();
			ii.pii = PdfBoxUtils.getPdfImageInfo(getCurrentPage().getBBox(), ctm.createAffineTransform(), jpxStream.getInt(COSName.WIDTH), jpxStream.getInt(COSName.HEIGHT));
			ii.bitsPerComponent = bitsPerComponent;
			ii.components = components;
			// Colour mode depends only on the component count: 1 gives GRAY, and 3 or 4 give
			// COLOR.
			ii.colorMode = components > 1 ? ImageColorMode.COLOR : ImageColorMode.GRAY;
			// JPX marks an image whose component count came from the codestream and not from a
			// named colour space.
			ii.colorSpace = colorSpace != null ? PdfColorspace.fromPDColorSpace(colorSpace.getClass()) : PdfColorspace.JPX;
			// /Mask is read as a boolean and gives false when it is absent.
			ii.isMask = jpxStream.getBoolean(COSName.MASK, false);
			ii.hasSoftMask = jpxStream.getCOSObject(COSName.SMASK) != null;
			ii.imgStream = jpxStream;
			final COSArray filters = PdfBoxUtils.getFilters(jpxStream);
			ii.type = PdfImageInfo.ImageType.fromFilters(filters);
			return ii;
		}

		private J2KMetadata getJ2KMetadata(COSStream jpxStream) throws IOException {
			// The raw, undecoded stream bytes go to the J2K reader; the finally block releases the
			// reader and the stream even when reading the metadata fails.
			ImageInputStream iis = javax.imageio.ImageIO.createImageInputStream(jpxStream.createRawInputStream());
			javax.imageio.spi.ImageReaderSpi readerSpi = new J2KImageReaderSpi();
			ImageReader imageReader = readerSpi.createReaderInstance();
			try {
				imageReader.setInput(iis);
				return (J2KMetadata) imageReader.getImageMetadata(0);
			} finally {
				imageReader.dispose();
				iis.close();
			}
		}

		/**
		 * Intersects in place, changing the caller's Area; the result is true when any part of it
		 * lies inside the clip.
		 */
		private boolean checkFill(Area a) {
			Area clp = getCurrentClippingPath();
			a.intersect(clp);
			return !a.isEmpty();
		}

		/**
		 * A stroke counts as visible when the clipped path keeps at least one segment; only the
		 * path geometry is tested.
		 */
		private boolean checkStroke(Path2D path) {
			Path2D interPath = G2DUtils.intersect(path, getCurrentClippingPath());
			return G2DUtils.segmentCount(interPath) > 0;
		}

		private RenderingMode getCurrentRenderingMode() {
			PDGraphicsState gs = getGraphicsState();
			return gs.getTextState().getRenderingMode();
		}

		private void updateTextCount(byte[] bytes, RenderingMode rm) throws IOException {
			long cpi = countCodepoints(bytes);

			// Only NEITHER counts as unrenderable; clip modes, including NEITHER_CLIP, add to the
			// renderable count.
			if (rm == RenderingMode.NEITHER) {
				_unrenderableCodePoints += cpi;
			} else {
				_renderableCodePoints += cpi;
			}
		}

		/**
		 * Reads codes one at a time through the current font, so a code can span several bytes,
		 * and whitespace codes are skipped. Example: "A B" in a single-byte font gives 3 codes, of
		 * which 2 are counted. A missing font falls back to Helvetica's single-byte codes.
		 */
		private int countCodepoints(byte[] bytes) throws IOException {
			PDGraphicsState gs = getGraphicsState();
			PDFont font = gs.getTextState().getFont();
			if (font == null) {
				LOG.warn("Font resource missing, replacing with Helvetica");
				font = PDType1Font.HELVETICA;
			}

			int cpCount = 0;
			InputStream in = new ByteArrayInputStream(bytes);
			while (in.available() > 0) {
				int code = font.readCode(in);
				if (!PdfBoxUtils.codeIsWhitespace(font, code)) {
					cpCount++;
				}
			}
			return cpCount;
		}
	}
}
