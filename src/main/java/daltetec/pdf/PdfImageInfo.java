/*
 * Describes one image drawn on a PDF page for callers that inspect or redact it: pixel size,
 * encoding, bits per sample, colour mode and space, stored data length, placement and resolution.
 * Subclasses fill the protected fields and supply the decoded picture through getImage. The
 * resolution can be set again after construction, and clone gives each copy its own placement
 * matrix.
 */
package daltetec.pdf;

import com.miriria.tc.model.object.ImageColorMode;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Serializable;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;

/**
 * Properties of an image drawn on a PDF page: pixel size, encoding, colour, and its placement on the page.
 */
public abstract class PdfImageInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** The image encoding, from the last filter of the image stream. */
    public static enum ImageType {
        RAW, FLATE, LZW, RUNLENGTH, CCITT, JBIG2, JPEG, JPX;

        /** @return the type of an image with these filters (null or empty: raw) */
        public static ImageType fromFilters(COSArray filters) {
            // A stream with no /Filter entry stores its samples as they are, so it counts as raw.
            if (filters == null || filters.size() == 0) {
                return RAW;
            }
            // Decoding applies the filters in array order, so the last one is the image's own
            // encoding; for [/FlateDecode /DCTDecode] the result is JPEG.
            COSBase last = filters.getObject(filters.size() - 1);
            // The full and abbreviated names are tested, since inline images may use the short
            // forms.
            if (COSName.DCT_DECODE.equals(last) || COSName.DCT_DECODE_ABBREVIATION.equals(last)) return JPEG;
            if (COSName.JPX_DECODE.equals(last)) return JPX;
            if (COSName.CCITTFAX_DECODE.equals(last) || COSName.CCITTFAX_DECODE_ABBREVIATION.equals(last)) return CCITT;
            if (COSName.JBIG2_DECODE.equals(last)) return JBIG2;
            if (COSName.FLATE_DECODE.equals(last) || COSName.FLATE_DECODE_ABBREVIATION.equals(last)) return FLATE;
            if (COSName.LZW_DECODE.equals(last) || COSName.LZW_DECODE_ABBREVIATION.equals(last)) return LZW;
            if (COSName.RUN_LENGTH_DECODE.equals(last) || COSName.RUN_LENGTH_DECODE_ABBREVIATION.equals(last)) return RUNLENGTH;
            // Filters not listed here, such as ASCIIHexDecode as the last one, are reported as
            // raw.
            return RAW;
        }
    }

    protected int width;
    protected int height;
    protected ImageType type;
    protected int bps;
    protected ImageColorMode colorMode;
    protected PdfColorspace colorSpace;
    protected long dataLength;
    /**
     * Null when the placement is not known.
     */
    protected AffineTransform transformation;
    protected double dpiX;
    protected double dpiY;

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public ImageType getType() { return type; }
    /** @return bits per sample */
    public int getBps() { return bps; }
    public ImageColorMode getColorMode() { return colorMode; }
    public PdfColorspace getColorSpace() { return colorSpace; }
    public long getDataLength() { return dataLength; }
    /** @return image space (unit square) to page space transformation, null if not known */
    public AffineTransform getTransformation() { return transformation; }
    public double getDpiX() { return dpiX; }
    public void setDpiX(double dpiX) { this.dpiX = dpiX; }
    public double getDpiY() { return dpiY; }
    public void setDpiY(double dpiY) { this.dpiY = dpiY; }

    /** @return the decoded image */
    public abstract BufferedImage getImage() throws IOException;

    @Override
    public PdfImageInfo clone() {
        try {
            // super.clone copies the fields shallowly, so the copy shares colorSpace and colorMode
            // with the original.
            PdfImageInfo c = (PdfImageInfo) super.clone();
            // AffineTransform is mutable, so the copy gets its own matrix and changing one
            // object's placement leaves the other alone.
            c.transformation = transformation != null ? new AffineTransform(transformation) : null;
            return c;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "PdfImageInfo[" + width + "x" + height + ", " + type + ", bps=" + bps + ", " + colorMode + ", " + colorSpace
                + ", dpi=" + dpiX + "x" + dpiY + "]";
    }
}
