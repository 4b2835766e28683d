package daltetec.pdf;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.util.Matrix;
import org.apache.pdfbox.util.Vector;
import org.bouncycastle.util.Arrays;

import daltetec.util.G2DUtils;

@SuppressWarnings({"SpellCheckingInspection"})
class GlyphInfo {
    private static final Logger LOG = LogManager.getLogger(GlyphInfo.class);

	private int _cid;
    private String _unicode;
    private byte _encoded[];
    private Rectangle2D _bbox;
    private Point2D.Float _startPoint;
    private Vector _displacement;
    private String _fontName;
    private float _ptFontSize;
    private boolean _shearTransform;


    public GlyphInfo(Matrix textRenderingMatrix, PDFont font, int cid,
    		String unicode, Vector displacement
    ) throws IOException {
        // The text rendering matrix is not the only matrix operating here. First steps first.
        //
        // There are three sizes involved here: A glyph in a font has a size in text space units,
        // usually 1/1000.
        //
        // The size, in text space, of a show text operation (including spacing adjustments) is
        //   ((w0 - (tj/1000)) * Tfs + Tc + Tw) * Th
        //
        // which, requires a lot of understanding of text. Note these modifications apply in text
        // space, which is defined by the last Td/TD/Tm/T* (this takes a lot of getting used to).
        // Note that since a Matrix object is in user space, a translate is needed to get a
        // character matrix location information.
        //
        // As if that isn't confusing enough, these operators are defined using left to right,
        // top to bottom baseline treated as a a horizontal axis. To properly handle vertical
        // text layout, a different equation needs to be applied: see section 5.1
        // (Glyph Positioning and Metrics) 5.1.3 Vertical Writing in the PDF Reference (1.7).
        //
        // The Text Rendering Matrix is defined as
        //            |Th*Tfs  0 0|
        // Trm = Tlm* |        0 Tfs 0| * Ctm*
        //            | 0      Trise  1|
        //
        // where [Tlm Text Line Matrix] and Trm are in user space and Ctm is a stack that applies
        // from current graphics state view ports. Hopefully, by now you say, "am I completely lost?"
        // The best solution is visually layout out the document, and make a compatible test.
        //
        // There are two things you are probably interested in here: where to put the top, bottom
        // left, and right for the text, and what's the text size as presented. Additionally you
        // care about the underlying reality of your words out the pointy end of the PDF software.
        //
        //
        // font size (Trm values, Tfs) + Rise
        // Display Location
    	
    	_cid = cid;
    	_unicode = unicode;
        // Must run before getBBox, which reads _ptFontSize and _startPoint.
        setFontInfo(font, textRenderingMatrix);
        // Copies the displacement, so later changes to the caller's vector do not reach this
        // glyph.
        _displacement = new Vector(displacement.getX(), displacement.getY());
        _bbox = getBBox(font, cid, textRenderingMatrix); // note: sets up _shearTransform
        // Never null, because encodeToBytes falls back to the cid.
        _encoded = encodeToBytes(_unicode, _cid, font);
    }

    private void setFontInfo(final PDFont font, final Matrix textRenderMatrix) {
        // Trm is all the calculations necessary for where the big A starts and Tm's Tfs.
        //
        _fontName = font.getName();
        // The size is the matrix's vertical scaling factor, so it already includes Tfs and any CTM
        // scale.
        _ptFontSize = textRenderMatrix.getScalingFactorY();

        _startPoint = new Point2D.Float(textRenderMatrix.getTranslateX(), textRenderMatrix.getTranslateY());
    }

    private Rectangle2D getBBox(final PDFont font, final int cid, final Matrix textRenderMatrix
    ) throws IOException {
        // As this has a fontmatrix apparently we can ignore the Tf and Tfs
        PDFontDescriptor desc = font.getFontDescriptor();

        // the three glyph position operators do *not* affect text space size.
        //T* (Td 0 -TL), Td, TD (Td -ty TL), Tm

        AffineTransform at = textRenderMatrix.createAffineTransform();

        // Sx, Sy components after Shear (pure skew) and rotation removed
        double scaleY = textRenderMatrix.getScaleY();
        double scaleX = textRenderMatrix.getScaleX();

        // Descriptor metrics are in thousandths of text space, and descent is normally negative.
        double ascent = desc.getAscent()/1000;
        double descent = desc.getDescent()/1000;

        // next we need the text space dimensions
        double ptHeightTS = ascent * _ptFontSize + (-descent * _ptFontSize);
        // For a glyph width of 500 at size 12 this gives 6.
        double display_width = (font.getWidth(cid)/1000) * _ptFontSize;

        double startX = _startPoint.x;

        double startY = _startPoint.y;

        // a zero scale combined with a quadrant rotation is treated as a shear transform
        _shearTransform = (scaleY == 0 || scaleX == 0) && ((at.getType() & AffineTransform.TYPE_QUADRANT_ROTATION) != 0);

        // Only a zero scaleY takes the rotated path. A zero scaleX alone goes to the else branch.
        if(scaleY == 0 && ((at.getType() & AffineTransform.TYPE_QUADRANT_ROTATION) != 0)) {
            // We have a rotation - the matrices don't point units in the same direction
            double angleDeg = G2DUtils.extractAngleDeg(at);
            // Brings the angle into [0, 360), so -90 becomes 270.
            if(angleDeg < 0) {
                angleDeg += 360.0;
            }
            angleDeg = angleDeg % 360.0;

            // At 90 and 270 degrees width and height swap. At 0 and 180 they do not.
            if(angleDeg%180.0 != 0.0) {
                // swap width and height as swapping what's horizontal and vertical
                double tmp = display_width;
                display_width = ptHeightTS;
                ptHeightTS = tmp;
            }
            // At 270 the box moves left by the descent depth and down by its swapped height.
            if(angleDeg == 270.0) {
                startX -= -descent * _ptFontSize;
                startY -= ptHeightTS;
            }
            else if(angleDeg == 90.0) {
                // At 90 the box moves left by the swapped width less the descent depth.
                startX -= display_width - (-descent * _ptFontSize);
            }
        }
        else {
            // Drops the box to the descender. With baseline y 100, descent -200 and size 12, y
            // becomes 97.6.
            startY -= (-descent * _ptFontSize);
        }

        return new Rectangle2D.Double(startX, startY, display_width, ptHeightTS);
    }


    byte[] encodeToBytes(PDFont font) {
    	return encodeToBytes(_unicode, _cid, font);
    }

    // Type0 fonts always use the cid as two big-endian bytes, so 0x0102 gives {0x01, 0x02}. Other
    // fonts encode the unicode text, and a null unicode goes straight to the fallback.
    static byte[] encodeToBytes(String unicode, int cid, PDFont font) {
        byte[] buff = null;

        //encode glyph
        try {
            if(font instanceof PDType0Font) {
                buff = new byte[]{(byte) ((cid >> 8) & 0xff), (byte) (cid & 0xff)};
            }
            else if(unicode != null) {
                buff = font.encode(unicode);
            }
        } catch (IllegalArgumentException e) {
            if(LOG.isDebugEnabled()) {
                LOG.debug(String.format("unable to encode (IllegalArgumentException) '%s' (%d)",
                        unicode, cid));
            }
        } catch (IOException e) {
            if(LOG.isDebugEnabled()) {
                LOG.debug(String.format("unable to encode '%s' (%d)\n", unicode, cid));
            }
        }


        // fall back to the cid as one or two bytes
        if(buff == null) {
            if(cid < 256) {
                buff = new byte[]{(byte) (cid&0xff)};
            }
            else {
                buff = new byte[]{(byte) ((cid >> 8) & 0xff), (byte) (cid & 0xff)};
            }
        }
        return buff;
	}

        public Rectangle2D getBBox() {
            return _bbox;
        }

        public String getUnicode() {
            return _unicode;
        }

        public int getCid() {
            return _cid;
        }

        public byte[] getEncoded() {
            // Returns a copy, so callers cannot alter the stored encoding.
            return Arrays.copyOf(_encoded, _encoded.length);
        }

        public Point2D.Float getStartPoint() {
            return _startPoint;
        }


        public Vector getDisplacement() {
            return _displacement;
        }


        public String getFontName() {
            return _fontName;
        }

        public float getPtFontSize() {
            return _ptFontSize;
        }

        public boolean isShearTransform() {
            return _shearTransform;
        }

    }
