/*
 * Holds static helpers used while a page is read and rewritten: placement and resolution of an
 * image from its matrix, filter and XObject lookups, colour mode choices, conversion between AWT
 * images and packed or 8 bit inline image data, dictionary copying, and text for diagnostic
 * output. Most methods read pdfbox objects, leave them unchanged and return new ones. The
 * exceptions are copyResources, which copies the XObject dictionary so that the copy can be
 * changed, and the copy helpers, which write into the target dictionary.
 */
package daltetec.pdf.pdfbox;

import com.miriria.tc.model.object.ImageColorMode;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSBoolean;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.multipdf.PDFCloneUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceCMYK;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.color.PDIndexed;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.pdmodel.graphics.image.PDInlineImage;

import daltetec.pdf.PdfImageInfo.ImageType;
import scanclient.util.ImageUtils;

/**
 * Helpers on pdfbox objects used when inspecting and rewriting PDF pages.
 */
public class PdfBoxUtils {

    /**
     * Has only static methods and is never instantiated.
     */
    private PdfBoxUtils() {
    }

    /**
     * Placement of an image on a page, worked out from the current transformation matrix.
     */
    public static class PdfImageInfo {
        /** false if the matrix is not invertible (no placement details) */
        public boolean haveDetails;
        /** the image covers the page box */
        public boolean coversPage;
        public int pxImgWidth;
        public int pxImgHeight;
        /** image pixel space to page space */
        public AffineTransform atImageToPage;
        public double dpiX;
        public double dpiY;
    }

    /**
     * @param ctm the image's unit square to page transformation
     */
    public static PdfImageInfo getPdfImageInfo(PDRectangle pageBox, AffineTransform ctm, int width, int height) {
        PdfImageInfo pii = new PdfImageInfo();
        pii.pxImgWidth = width;
        pii.pxImgHeight = height;
        // A flat matrix or an empty image gives no placement; the object keeps haveDetails false
        // and zero resolution, and only the pixel sizes are set.
        if (ctm.getDeterminant() == 0 || width <= 0 || height <= 0) {
            return pii;
        }
        pii.haveDetails = true;
        // image pixel (x right, y down) to unit square (y up) to page
        AffineTransform at = new AffineTransform(ctm);
        // Maps pixel (x, y) to (x / width, 1 - y / height) before the matrix; with 100x200 pixels,
        // pixel (0,0) lands on unit point (0,1), the top left corner.
        at.concatenate(new AffineTransform(1.0 / width, 0, 0, -1.0 / height, 0, 1));
        pii.atImageToPage = at;
        // The lengths of the transformed unit edges give the drawn size in points, even when the
        // image is rotated or sheared.
        double wPts = Math.hypot(ctm.getScaleX(), ctm.getShearY());
        double hPts = Math.hypot(ctm.getShearX(), ctm.getScaleY());
        // Pixels per 72 points; 600 pixels drawn 144 points wide give 300 dpi.
        pii.dpiX = wPts > 0 ? width * 72.0 / wPts : 0;
        pii.dpiY = hPts > 0 ? height * 72.0 / hPts : 0;
        // An axis-aligned box around the transformed unit square, so a rotated image counts by its
        // enclosing box.
        Rectangle2D bounds = ctm.createTransformedShape(new Rectangle2D.Double(0, 0, 1, 1)).getBounds2D();
        Rectangle2D page = getPageRect(pageBox);
        double tol = 1.0;
        // Each edge may fall short of the page edge by up to 1 point and still count as covering
        // the page.
        pii.coversPage = bounds.getMinX() <= page.getMinX() + tol && bounds.getMinY() <= page.getMinY() + tol
                && bounds.getMaxX() >= page.getMaxX() - tol && bounds.getMaxY() >= page.getMaxY() - tol;
        return pii;
    }

    public static Rectangle2D getPageRect(PDRectangle box) {
        return new Rectangle2D.Double(box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight());
    }

    /** @return the filter names of a stream dictionary as an array (empty if none) */
    public static COSArray getFilters(COSDictionary dict) {
        // Both /Filter and its abbreviation /F are looked up, for inline image dictionaries.
        COSBase f = dict.getDictionaryObject(COSName.FILTER, COSName.F);
        if (f instanceof COSArray) {
            // The dictionary's own array is returned, not a copy.
            return (COSArray) f;
        }
        COSArray a = new COSArray();
        // A single filter name is wrapped in a new array; any other value gives an empty array.
        if (f instanceof COSName) {
            a.add(f);
        }
        return a;
    }

    /** @return a copy of the resources with its own XObject dictionary, so XObjects replaced in it leave the source alone */
    public static PDResources copyResources(PDResources res) {
        // Copies the resource entries, with a null source giving empty resources.
        COSDictionary d = res != null ? new COSDictionary(res.getCOSObject()) : new COSDictionary();
        if (d.getCOSDictionary(COSName.XOBJECT) != null) {
            // The XObject dictionary is copied one level deeper, so entries can be replaced in it;
            // the XObjects themselves are still shared with the source.
            d.setItem(COSName.XOBJECT, new COSDictionary(d.getCOSDictionary(COSName.XOBJECT)));
        }
        return new PDResources(d);
    }

    /** @return the subtype (Image, Form, PS) of the named XObject of the resources, without loading it */
    public static COSName getXOResType(PDResources res, COSName name) {
        COSDictionary xobjs = res != null ? res.getCOSObject().getCOSDictionary(COSName.XOBJECT) : null;
        COSBase xo = xobjs != null ? xobjs.getDictionaryObject(name) : null;
        // Null when the resources, the XObject dictionary or the name is missing, or the entry is
        // not a dictionary.
        return xo instanceof COSDictionary ? ((COSDictionary) xo).getCOSName(COSName.SUBTYPE) : null;
    }

    /** @return the encoding of the named image XObject, null if there is no such XObject */
    public static ImageType getImageType(PDResources res, COSName name) {
        COSDictionary xobjs = res != null ? res.getCOSObject().getCOSDictionary(COSName.XOBJECT) : null;
        COSBase xo = xobjs != null ? xobjs.getDictionaryObject(name) : null;
        // The encoding comes from the stream's filters only; the image is not decoded.
        return xo instanceof COSDictionary ? ImageType.fromFilters(getFilters((COSDictionary) xo)) : null;
    }

    /** @return binary for 1 bit masks/gray, gray for one component, else colour */
    public static ImageColorMode getColorMode(PDColorSpace colorSpace, List<COSName> filters) {
        // CCITT and JBIG2 data are treated as binary whatever the colour space says; only the full
        // filter names are compared.
        if (filters != null && (filters.contains(COSName.CCITTFAX_DECODE) || filters.contains(COSName.JBIG2_DECODE))) {
            return ImageColorMode.BINARY;
        }
        // An indexed space has one component but maps to a palette, so it counts as colour.
        if (colorSpace instanceof PDIndexed) {
            return ImageColorMode.COLOR;
        }
        // A null colour space counts as colour.
        return colorSpace != null && colorSpace.getNumberOfComponents() == 1 ? ImageColorMode.GRAY : ImageColorMode.COLOR;
    }

    /** @return the device colour space matching the image's colour model */
    public static PDColorSpace getColorSpaceFromAWT(BufferedImage image) {
        // Any component count other than 1 or 4 maps to RGB.
        int n = image.getColorModel().getColorSpace().getNumComponents();
        if (n == 1) {
            return PDDeviceGray.INSTANCE;
        }
        if (n == 4) {
            return PDDeviceCMYK.INSTANCE;
        }
        return PDDeviceRGB.INSTANCE;
    }

    public static boolean isSigned(PDDocument doc) throws IOException {
        return !doc.getSignatureDictionaries().isEmpty();
    }

    /** @return true for one component of one bit, or a stencil mask */
    public static boolean isBinaryImage(PDImage img) {
        // A stencil mask counts as binary whatever its bits per component.
        return img.isStencil() || img.getBitsPerComponent() == 1;
    }

    /** @return a copy of the image's picture, which PDFBox caches and hands to every page drawing the image */
    public static BufferedImage getImage(PDImage img) throws IOException {
        return ImageUtils.copyImage(img.getImage());
    }

    /** @return true if the image data is JPEG or JPEG 2000 encoded */
    public static boolean isCompressedLossy(PDImage img) {
        String suffix = img.getSuffix();
        // Decided by the file suffix pdfbox gives for the image's encoding, without reading the
        // data.
        return "jpg".equals(suffix) || "jpx".equals(suffix);
    }

    /**
     * Reads packed 1 bit rows (1 = white) into a binary image.
     */
    public static BufferedImage getBWImageFromBitStream(InputStream is, int width, int height) throws IOException {
        // TYPE_BYTE_BINARY stores rows packed most significant bit first and padded to whole
        // bytes, the same layout as 1 bit PDF rows, so the bytes can be read straight into the
        // raster.
        BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
        byte[] data = ((DataBufferByte) bi.getRaster().getDataBuffer()).getData();
        int off = 0;
        // read may return fewer bytes than asked for, so it loops; if the stream ends early the
        // rest stays zero and shows as black.
        while (off < data.length) {
            int n = is.read(data, off, data.length - off);
            if (n < 0) {
                break;
            }
            off += n;
        }
        return bi;
    }

    /**
     * @param reversed the samples are inverted (Decode [1 0]): 1 = black
     * @return packed 1 bit rows of the image, 1 = white unless reversed
     */
    public static byte[] getBytesFromBWImage(BufferedImage bi, boolean reversed) {
        // Each row takes whole bytes; 10 pixels need (10+7)/8 = 2 bytes, and the last 6 bits stay
        // zero.
        int w = bi.getWidth(), h = bi.getHeight(), stride = (w + 7) / 8;
        byte[] out = new byte[stride * h];
        Raster r = bi.getRaster();
        boolean binary = bi.getType() == BufferedImage.TYPE_BYTE_BINARY;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // A binary image's sample 1 is white; other images compare the low byte of the
                // ARGB value, the blue channel, against 128.
                boolean white = binary ? r.getSample(x, y, 0) != 0 : (bi.getRGB(x, y) & 0xff) >= 128;
                // The bit is set when white differs from reversed, so a reversed mask writes 1 for
                // black; pixel 9 sets 0x40 in the row's second byte.
                if (white != reversed) {
                    out[y * stride + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }

    /** @return true if the inline image dictionary is a stencil mask (IM true) */
    public static boolean inlineImageIsBinaryMask(COSDictionary dict) {
        // Reads IM or the full ImageMask key, treating a missing entry as false.
        return dict.getBoolean(COSName.IMAGE_MASK, COSName.IM, false);
    }

    /** @return the flags of an inline image that affect how it is painted (mask, interpolation, decode) */
    public static COSDictionary getInlineImageFlags(PDInlineImage img) {
        COSDictionary src = (COSDictionary) img.getCOSObject();
        COSDictionary flags = new COSDictionary();
        // Each flag is read under its full or abbreviated key and written under the full key.
        for (COSName[] keys : new COSName[][] { { COSName.IMAGE_MASK, COSName.IM }, { COSName.INTERPOLATE, COSName.I },
                { COSName.DECODE, COSName.D } }) {
            COSBase v = src.getDictionaryObject(keys[0], keys[1]);
            if (v != null) {
                flags.setItem(keys[0], v);
            }
        }
        return flags;
    }

    /** @return an inline image with the same data as the image (uncompressed samples) */
    public static PDInlineImage getInlineImage(PDImage img, PDResources res) throws IOException {
        if (img instanceof PDInlineImage) {
            PDInlineImage ii = (PDInlineImage) img;
            // An inline image keeps its data and gets a copied dictionary, so later changes to the
            // dictionary leave the source image alone.
            return new PDInlineImage(new COSDictionary((COSDictionary) ii.getCOSObject()), ii.getData(), res);
        }
        // An XObject is rebuilt from its decoded picture, keeping only interpolation and, for
        // stencil masks, the mask flag with its decode array.
        COSDictionary flags = new COSDictionary();
        if (img.getInterpolate()) {
            flags.setItem(COSName.INTERPOLATE, COSBoolean.TRUE);
        }
        if (img.isStencil()) {
            flags.setItem(COSName.IMAGE_MASK, COSBoolean.TRUE);
            COSArray decode = img.getDecode();
            if (decode != null) {
                flags.setItem(COSName.DECODE, decode);
            }
        }
        return getInlineImage(img.getImage(), res, flags);
    }

    /** @return an uncompressed inline image of the image, with the given flags */
    public static PDInlineImage getInlineImage(BufferedImage bi, PDResources res, COSDictionary flags) throws IOException {
        // The flags are copied, so the caller's dictionary is not changed.
        COSDictionary dict = new COSDictionary(flags);
        dict.setItem(COSName.WIDTH, COSInteger.get(bi.getWidth()));
        dict.setItem(COSName.HEIGHT, COSInteger.get(bi.getHeight()));
        byte[] data;
        boolean mask = inlineImageIsBinaryMask(dict);
        // A stencil mask must not have a colour space, so only a plain 1 bit image gets
        // DeviceGray.
        if (mask || bi.getType() == BufferedImage.TYPE_BYTE_BINARY) {
            dict.setItem(COSName.BITS_PER_COMPONENT, COSInteger.get(1));
            if (!mask) {
                dict.setItem(COSName.COLORSPACE, COSName.DEVICEGRAY);
            }
            COSBase d = dict.getDictionaryObject(COSName.DECODE);
            // A decode array starting with 1, as in [1 0], inverts the samples, so the bit values
            // are flipped to match.
            boolean reversed = d instanceof COSArray && ((COSArray) d).getInt(0) == 1;
            data = getBytesFromBWImage(bi, reversed);
        } else {
            dict.setItem(COSName.BITS_PER_COMPONENT, COSInteger.get(8));
            // One colour component gives gray, anything else RGB; alpha is dropped, as getRGB data
            // is reduced to its colour bytes.
            boolean gray = bi.getColorModel().getNumColorComponents() == 1;
            dict.setItem(COSName.COLORSPACE, gray ? COSName.DEVICEGRAY : COSName.DEVICERGB);
            int n = gray ? 1 : 3;
            data = new byte[bi.getWidth() * bi.getHeight() * n];
            int i = 0;
            for (int y = 0; y < bi.getHeight(); y++) {
                for (int x = 0; x < bi.getWidth(); x++) {
                    int rgb = bi.getRGB(x, y);
                    if (gray) {
                        // For a gray image the ARGB value repeats the gray level in each channel,
                        // so the low byte is taken.
                        data[i++] = (byte) (rgb & 0xff);
                    } else {
                        // ARGB 0xFF336699 is written as 0x33, 0x66, 0x99.
                        data[i++] = (byte) (rgb >> 16);
                        data[i++] = (byte) (rgb >> 8);
                        data[i++] = (byte) rgb;
                    }
                }
            }
        }
        return new PDInlineImage(dict, data, res);
    }

    /** Copies the value under {@code key} from one dictionary to the other, if present. */
    public static void copyDictionaryValue(COSName key, COSDictionary from, COSDictionary to) {
        COSBase v = from.getDictionaryObject(key);
        if (v != null) {
            // The value is shared, not cloned, so both dictionaries hold the same object
            // afterwards.
            to.setItem(key, v);
        }
    }

    /** Clones the value under {@code key} of the source form into the target form (for its document). */
    public static void cloneDictionaryItem(PDFormXObject source, PDFormXObject target, COSName key, PDFCloneUtility cloner)
            throws IOException {
        COSStream src = source.getCOSObject();
        COSBase v = src.getDictionaryObject(key);
        if (v != null) {
            // The value is cloned for the target's document; the source form keeps its own value.
            target.getCOSObject().setItem(key, cloner.cloneForNewDocument(v));
        }
    }

    /** @return true if the code shows no ink (a space or a control character, or nothing mapped) */
    public static boolean codeIsWhitespace(PDFont font, int code) throws IOException {
        String u = font.toUnicode(code);
        // With no Unicode mapping only code 32 is taken as a space.
        if (u == null) {
            return code == 32;
        }
        // trim removes every character up to U+0020, so an empty mapping or one made only of
        // spaces or control characters shows no ink.
        return u.trim().isEmpty();
    }

    /** @return the operation as content stream text, e.g. "10 20 m" */
    public static String dumpOperation(Operator operator, List<COSBase> operands) {
        StringBuilder sb = new StringBuilder();
        if (operands != null) {
            for (COSBase o : operands) {
                // Each operand is written by its toString followed by a space, then the operator
                // name, or ? when the operator is null.
                sb.append(o).append(' ');
            }
        }
        return sb.append(operator != null ? operator.getName() : "?").toString();
    }

    public static String dumpOperation(Operator operator, COSBase... operands) {
        // A null operand array gives just the operator name.
        return dumpOperation(operator, operands != null ? java.util.Arrays.asList(operands) : null);
    }

    /** Outlines the rectangle (diagnostics). */
    public static void paintRect(Rectangle2D r, float lineWidth, Color color, PDPageContentStream cs) throws IOException {
        cs.setLineWidth(lineWidth);
        cs.setStrokingColor(color);
        // The rectangle's y is used as the lower edge, as in PDF user space.
        cs.addRect((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight());
        cs.stroke();
    }

    /** Draws a cross-hair of half size {@code size} at the point (diagnostics). */
    public static void paintXHair(Point2D p, float lineWidth, float size, Color color, PDPageContentStream cs)
            throws IOException {
        cs.setLineWidth(lineWidth);
        cs.setStrokingColor(color);
        // The horizontal and vertical strokes are two subpaths painted by the one stroke call.
        cs.moveTo((float) (p.getX() - size), (float) p.getY());
        cs.lineTo((float) (p.getX() + size), (float) p.getY());
        cs.moveTo((float) p.getX(), (float) (p.getY() - size));
        cs.lineTo((float) p.getX(), (float) (p.getY() + size));
        cs.stroke();
    }
}
