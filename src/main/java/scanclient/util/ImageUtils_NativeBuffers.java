package scanclient.util;

import com.sun.jna.Pointer;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import org.apache.log4j.Logger;

import daltetec.graphics.Freeable;
import daltetec.graphics.IFreeable;

public class ImageUtils_NativeBuffers {
    private static Logger logger = Logger.getLogger("ImageUtils_NativeBuffers");

    /**
     * Shrinks 8-bit buffer to 1-bit buffer. Each byte from <code>srcBuf[]</code> is converted into 0 or 1 depending
     * on its brightness and then packed into bit array
     *
     * @param bitmap the source 8-bit buffer
     * @param w width of the source buffer
     * @param h height of the source buffer
     * @param stride (optional) stride of the source buffer, if 0 then stride is assumed to be equal to width
     * @return &lt;<code>Pointer</code>, <code>IFreeable</code>&gt; to corresponding 1-bit buffer
     */
    public static Freeable<Pointer> convertBinaryByteBufferToBitBuffer(Pointer bitmap, final int w, final int h, int stride) {
        long t = System.currentTimeMillis();

        // A stride of 0 or less means the rows are packed with exactly w bytes.
        stride = (stride > 0) ? stride : w;

        // Each output row is rounded up to whole bytes, for example w = 10 gives 2 bytes.
        int bytes_w = (w + 7) / 8;
        // A full stride is read for each row, so the source must hold h * stride bytes.
        byte[] rowBytes = new byte[stride];

        final NativeUtils.FreeableMemory result = new NativeUtils.FreeableMemory(bytes_w * h);

        byte[] resultBytes = new byte[bytes_w];

        // With pixelMask 0 and signed bytes, only values 0x80 to 0xFF test below 0 and set a bit.
        // The first pixel goes into the most significant bit.
        int pixelMask = 0, b0 = 0, b1 = 0, b2 = 0, b3 = 0, b4 = 0, b5 = 0, b6 = 0, b7 = 0;

        for (int j = 0; j < h; j++) {
            bitmap.read(j * stride, rowBytes, 0, rowBytes.length);
            int resultMask;

            for (int i = 0; i < w; i += 8) {
                try {
                    b0 = (rowBytes[i + 0] < pixelMask) ? 0x80 : 0x00;
                    b1 = (rowBytes[i + 1] < pixelMask) ? 0x40 : 0x00;
                    b2 = (rowBytes[i + 2] < pixelMask) ? 0x20 : 0x00;
                    b3 = (rowBytes[i + 3] < pixelMask) ? 0x10 : 0x00;
                    b4 = (rowBytes[i + 4] < pixelMask) ? 0x08 : 0x00;
                    b5 = (rowBytes[i + 5] < pixelMask) ? 0x04 : 0x00;
                    b6 = (rowBytes[i + 6] < pixelMask) ? 0x02 : 0x00;
                    b7 = (rowBytes[i + 7] < pixelMask) ? 0x01 : 0x00;
                } catch (ArrayIndexOutOfBoundsException e) {
                    // do nothing
                }

                resultMask = b0 | b1 | b2 | b3 | b4 | b5 | b6 | b7;
                resultBytes[i / 8] = (byte)(resultMask & 0x000000FF);
            }

            result.write(j * bytes_w, resultBytes, 0, resultBytes.length);
        }

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("convertBinaryByteBufferToBitBuffer %dx%d needed %d ms", w, h, System.currentTimeMillis() - t));
        }

        // The native memory stays allocated until the caller invokes free() on the returned
        // Freeable.
        return new Freeable<Pointer>(result, new IFreeable() {
            @Override
            public void free() {
                result.dispose();
            }
        });
    }

    /**
     * Shrinks 8-bit buffer to 1-bit buffer. Each byte from <code>srcBuf[]</code> is converted into 0 or 1 depending
     * on its brightness and then packed into bit array
     *
     * @param bitmap the source 8-bit buffer
     * @param w width of the source buffer
     * @param h height of the source buffer
     * @param stride (optional) stride of the source buffer, if 0 then stride is assumed to be equal to width
     * @return the corresponding 1-bit buffer
     */
    public static byte[] convertBinaryByteBufferToBitBuffer(byte[] bitmap, int w, int h, int stride) {
        long t = System.currentTimeMillis();

        // A stride of 0 or less means the rows are packed with exactly w bytes.
        stride = (stride > 0)? stride : w;

        int bytes_w = (w + 7) / 8;
        byte[] result = new byte[bytes_w * h];

        int pixelMask = 0, b0 = 0, b1 = 0, b2 = 0, b3 = 0, b4 = 0, b5 = 0, b6 = 0, b7 = 0;
        int resultMask = 0;

        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i += 8) {
                // The source is addressed by stride while the output is addressed by bytes_w, so
                // padding in the source rows is dropped.
                int pos = j * stride + i;

                try {
                    b0 = (bitmap[pos + 0] < pixelMask)? 0x80 : 0x00;
                    b1 = (bitmap[pos + 1] < pixelMask)? 0x40 : 0x00;
                    b2 = (bitmap[pos + 2] < pixelMask)? 0x20 : 0x00;
                    b3 = (bitmap[pos + 3] < pixelMask)? 0x10 : 0x00;
                    b4 = (bitmap[pos + 4] < pixelMask)? 0x08 : 0x00;
                    b5 = (bitmap[pos + 5] < pixelMask)? 0x04 : 0x00;
                    b6 = (bitmap[pos + 6] < pixelMask)? 0x02 : 0x00;
                    b7 = (bitmap[pos + 7] < pixelMask)? 0x01 : 0x00;
                } catch (ArrayIndexOutOfBoundsException e) {
                    // do nothing
                }

                resultMask = b0 | b1 | b2 | b3 | b4 | b5 | b6 | b7;
                pos = j * bytes_w + i / 8;
                result[pos] = (byte) (resultMask & 0x000000FF);
            }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("convertBinaryByteBufferToBitBuffer %dx%d needed %d ms", w, h, System.currentTimeMillis() - t));
        }

        return result;
    }

    /**
     * Converts packed into byte a bit array to byte array wheare 1 represents 0xFF and 0 represents 0
     *
     * @param bitmap the buffer to convert
     * @param w the width of the resulting byte array
     * @param h the height of the resulting byte array
     * @param alignResultToNumOfBytes if you want to align the result by 1, 2, 4, 6, 8, 16 bytes then use this parameter, otherwise set this to 1
     * @return the resulting byte array
     */
    public static byte[] convertBinaryBitBufferToByteBuffer(byte[]bitmap, int w, int h, int alignResultToNumOfBytes) {

        // An alignment of 0 or less is treated as 1, and anything above 16 is rejected.
        if (alignResultToNumOfBytes <= 0) alignResultToNumOfBytes = 1;
        if (alignResultToNumOfBytes > 16) throw new IllegalArgumentException("alignResultToNumOfBytes should be less that and 16");

        // The width is rounded up to the alignment, for example w = 10 with alignment 4 gives 12.
        // The padding bytes stay 0.
        int a_w = ((w + alignResultToNumOfBytes - 1) / alignResultToNumOfBytes) * alignResultToNumOfBytes;
        byte[] result = new byte[h * a_w];
        int bytes_w = (w + 7) / 8;

        for (int j = 0; j < h; j++) {
            // The source rows must be packed with (w + 7) / 8 bytes each and no extra stride.
            int pos = j * bytes_w;

            for (int i = 0; i < w; i++)
                result[j * a_w + i] = (((bitmap[pos + i / 8] >>> (7 - (i & 0x07))) & 1) == 1) ? (byte)0xFF : (byte)0x00;
        }

        return result;
    }

    /**
     * Converts packed into byte a bit array to byte array wheare 1 represents 0xFF and 0 represents 0.
     * The byte array is stored in a native memory.
     *
     * @param bitmap the buffer to convert
     * @param w the width of the resulting byte array
     * @param h the height of the resulting byte array
     * @param alignResultToNumOfBytes if you want to align the result by 1, 2, 4, 6, 8, 16 bytes then use this parameter, otherwise set this to 1
     * @return the resulting byte array in a native memory
     */
    public static Pointer convertBinaryBitBufferToByteBuffer(Pointer bitmap, int w, int h, int alignResultToNumOfBytes) {
        // Exactly h * ((w + 7) / 8) bytes are copied from native memory, so the source must be at
        // least that long.
        byte[] src = new byte[h * ((w + 7) / 8)];
        bitmap.read(0, src, 0, src.length);
        byte[] result = convertBinaryBitBufferToByteBuffer(src, w, h, alignResultToNumOfBytes);
        NativeUtils.FreeableMemory res = new NativeUtils.FreeableMemory(result.length);
        res.write(0, result, 0, result.length);
        return res;
    }

    /**
     * Converts 1-bpp image to 8-bit buffer
     * @param image the source binary (1-bpp) image
     * @return the corresponding byte array where 0 is black and 0xFF is white (or the other way around depending on the image's inversion)
     */
    public static byte[] getBinaryBufferedImageAsByteBuffer(BufferedImage image) {
        WritableRaster raster = image.getRaster();
        boolean inverted = false;

        if (image.getColorModel() instanceof IndexColorModel)
        {
            IndexColorModel icm = (IndexColorModel)image.getColorModel();
            byte[] blues = new byte[icm.getMapSize()];
            icm.getBlues(blues);

            // When palette entry 1 has zero blue, entry 1 is taken as black, so sample 0 is the
            // one that becomes 0xFF. This requires a palette with at least two entries.
            if (blues[1] == 0) {
                inverted = true;
            }
        }

        // Images without an IndexColorModel are treated as having sample 1 as white.
        int bit = inverted ? 0 : 1;
        int w = image.getWidth();
        int h = image.getHeight();
        // The result has no row padding; each row is exactly w bytes.
        byte[] result = new byte[w * h];
        int[] rowBytes = new int[w];

        for (int j = 0; j < h; j++) {
            raster.getPixels(0, j, w, 1, rowBytes);

            for (int i = 0; i < w; i++) {
                int pos = j * w + i;
                result[pos] = (rowBytes[i] == bit) ? (byte)0xFF : (byte)0x00;
            }
        }

        return result;
    }

    /**
     * Converts bitonal (1-bpp) image stored in the memory to corresponding {@link BufferedImage}
     * <code><br>stride</code> parameters is optional and is 0, or less, then it's defined as <code>((w + 7)/8)</code>
     * In this case image buffer should have, correspondingly, <code>h</code> rows of <code>stride</code> bytes
     *
     * @param buffer the bytes of the image
     * @param w image width
     * @param h image height
     * @param stride (optional) stride of the buffer
     * @return the corresponding {@link BufferedImage} object
     */
    public static BufferedImage bufferToBinaryImage(byte[] buffer, int w, int h, int stride) {
        // A stride of 0 or less means the rows are packed with (w + 7) / 8 bytes.
        stride = (stride > 0) ? stride : (w + 7)/8;

        // DataBufferByte uses the array directly, so later writes to buffer show up in the image.
        DataBufferByte dbb = new DataBufferByte(buffer, buffer.length);

        WritableRaster wr = Raster.createWritableRaster(new MultiPixelPackedSampleModel(DataBuffer.TYPE_BYTE, w, h, 1,
                stride, 0), dbb, null);

        // create a 2-entry color map:  black, white
        byte[] arr = {0x00, (byte)0xff};

        // Sample 0 maps to black and sample 1 maps to white.
        IndexColorModel icm = new IndexColorModel(1, 2, arr, arr, arr);

        BufferedImage image = new BufferedImage(icm, wr, false, null);

        return image;
    }

    /**
     * Converts 8-bit grayscale image stored in the memory to corresponding {@link BufferedImage}
     * The image buffer should have <code>h</code> rows of <code>stride</code> bytes
     *
     * @param buffer the bytes of the image
     * @param w image width
     * @param h image height
     * @param stride stride of the buffer
     * @return the corresponding {@link BufferedImage} object
     */
    public static BufferedImage bufferToGrayImage(byte[] buffer, int w, int h, int stride) {
        ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_GRAY);
        int[] nBits = {8};
        ColorModel colorModel = new ComponentColorModel(colorSpace, nBits, false, false, Transparency.OPAQUE,
                DataBuffer.TYPE_BYTE);

        // There is no default stride here, so the caller must pass one of at least w bytes. The
        // array is shared with the image, not copied.
        DataBufferByte dbb = new DataBufferByte(buffer, buffer.length);

        WritableRaster wr = Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, w, h, 1,
                stride, new int[]{0}), dbb, null);

        BufferedImage image = new BufferedImage(colorModel, wr, false, null);

        return image;
    }

    /**
     * Converts color 24-bpp (Blue-Green-Red) image stored in the memory to corresponding {@link BufferedImage}
     * The image buffer should have <code>h</code> rows of <code>stride</code> bytes
     *
     * @param buffer the bytes of the image
     * @param w image width
     * @param h image height
     * @param stride stride of the buffer
     * @return the corresponding {@link BufferedImage} object
     */
    public static BufferedImage bufferToBGRImage(byte[] buffer, int w, int h, int stride) {
        ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        int[] nBits = {8,8,8};
        ColorModel colorModel = new ComponentColorModel(colorSpace, nBits, false, false, Transparency.OPAQUE,
                DataBuffer.TYPE_BYTE);

        DataBufferByte dbb = new DataBufferByte(buffer, buffer.length);

        // With band offsets {2, 1, 0}, red is read from the third byte of each pixel, so pixels
        // are stored in blue, green, red order. The stride must be at least 3 * w.
        WritableRaster wr = Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, w, h, 3,
                stride, new int[]{2, 1, 0}), dbb, null);

        BufferedImage image = new BufferedImage(colorModel, wr, false, null);

        return image;
    }
}
