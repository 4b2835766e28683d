/*
 * Scans JPEG marker segments from a stream, reading headers only, to fill a RenditionInfo with the
 * resolution from the JFIF APP0 segment and the size from the first start-of-frame segment. All
 * parsing happens in the constructor; the stream is not closed and is left just after the last
 * segment read.
 */
package daltetec.graphics;

import com.miriria.tc.model.object.RenditionInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads size and resolution of a JPEG image from its JFIF (APP0) and frame (SOFn) headers, without decoding it.
 */
public class JpegMetadata {

    private final RenditionInfo renditionInfo = new RenditionInfo();

    public JpegMetadata(InputStream is) throws IOException {
        DataInputStream in = new DataInputStream(is);
        // Every JPEG stream starts with the SOI marker FFD8.
        if (in.readUnsignedShort() != 0xFFD8) {
            throw new IOException("Not a JPEG stream");
        }
        // A stream that ends before a frame or scan marker makes the DataInputStream reads throw
        // EOFException.
        while (true) {
            int marker = in.readUnsignedShort();
            // Stops at anything that is not a marker, at end of image (FFD9) or at start of scan
            // (FFDA), after which entropy-coded data follows.
            if ((marker & 0xFF00) != 0xFF00 || marker == 0xFFD9 || marker == 0xFFDA) {
                break;
            }
            // The length field counts its own two bytes.
            int len = in.readUnsignedShort() - 2;
            byte[] seg = new byte[len];
            in.readFully(seg);
            // In a JFIF APP0 segment the identifier is followed by version (bytes 5-6), density
            // unit (7), X density (8-9) and Y density (10-11), big-endian.
            if (marker == 0xFFE0 && len >= 12 && seg[0] == 'J' && seg[1] == 'F' && seg[2] == 'I' && seg[3] == 'F') {
                int unit = seg[7] & 0xff;
                int xd = ((seg[8] & 0xff) << 8) | (seg[9] & 0xff);
                int yd = ((seg[10] & 0xff) << 8) | (seg[11] & 0xff);
                // Unit 1 means dots per inch and 2 dots per centimetre (times 2.54, e.g. 118 gives
                // 299.72 dpi); 0 gives only an aspect ratio, so the dpi becomes 0.
                double f = unit == 1 ? 1 : unit == 2 ? 2.54 : 0;
                renditionInfo.setDpiX(xd * f);
                renditionInfo.setDpiY(yd * f);
            } else if (marker >= 0xFFC0 && marker <= 0xFFCF && marker != 0xFFC4 && marker != 0xFFC8 && marker != 0xFFCC
                    && len >= 5) {
                renditionInfo.setHeight(((seg[1] & 0xff) << 8) | (seg[2] & 0xff));
                renditionInfo.setWidth(((seg[3] & 0xff) << 8) | (seg[4] & 0xff));
                break;
            }
        }
    }

    public RenditionInfo getRenditionInfo() {
        return renditionInfo;
    }
}
