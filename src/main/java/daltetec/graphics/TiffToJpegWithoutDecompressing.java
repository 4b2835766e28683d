/*
 * Pulls the compressed JPEG bytes out of one image of a TIFF file and writes them to another file
 * without decoding any pixels. convert reads the image's tag directory through a per-thread
 * ImageIO TIFF reader and has checkSupport reject layouts it cannot pass through. It then finds
 * the JPEG data, either from the strip offset and byte count (compression 7) or from the
 * JPEGInterchangeFormat tag (compression 6), and copies that byte range with
 * copyFromImageInputStream. dumpTags reads the same directory and prints it. Input and output
 * streams are closed in finally blocks through SafeMethods.close.
 */
package daltetec.graphics;

import com.sun.media.imageio.plugins.tiff.BaselineTIFFTagSet;
import com.sun.media.imageio.plugins.tiff.TIFFDirectory;
import com.sun.media.imageio.plugins.tiff.TIFFField;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageMetadata;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import daltetec.util.SafeMethods;

/**
 * Utility to extract a JPEG binary from a tiff containing a jpeg image.
 */
public class TiffToJpegWithoutDecompressing {

    /**
     * Extends IOException so callers handling I/O errors also catch unsupported input; only code
     * in this package can construct it.
     */
    public static class ConversionNotSupportedException extends IOException {
        ConversionNotSupportedException(String message) {
            super(message);
        }
    }


    /**
     * One reader per thread, because an ImageIO reader holds the input it was last given and
     * cannot serve two threads at once.
     */
    private static ThreadLocal<TIFFImageReader> tiffImageReader = new ThreadLocal<>();

    /**
     * Lazily creates this thread's reader from the first ImageIO reader registered for the tif
     * suffix; the cast requires that reader to be the JAI TIFF plugin.
     */
    private static synchronized TIFFImageReader getReader() {
        if (tiffImageReader.get() == null) {
            tiffImageReader.set((TIFFImageReader) ImageIO.getImageReadersBySuffix("tif").next());
        }
        return tiffImageReader.get();
    }

    /**
     * Returns the tag's first value as an int, or defaultVal when the directory has no such field;
     * callers pass -1 to mark a required tag as absent.
     */
    private static int getTagSafe(TIFFDirectory dir, int tag, int defaultVal) {
        TIFFField f = dir.getTIFFField(tag);
        if (f == null)
            return defaultVal;
        return f.getAsInt(0);
    }

    private static boolean hasTag(TIFFDirectory dir, int tag) {
        return dir.getTIFFField(tag) != null;
    }

    /**
     * Prints every field of the chosen image's directory to standard output, one line per field
     * with its tag name and first value.
     */
    public static void dumpTags(File inFile, int imageIndex) throws IOException {
        TIFFImageReader reader = getReader();
        FileImageInputStream imageInputStream = null;
        try {
            imageInputStream = new FileImageInputStream(inFile);
            reader.setInput(imageInputStream, false, true);
            TIFFDirectory tiffDir = TIFFDirectory.createFromMetadata(
                    (TIFFImageMetadata) reader.getImageMetadata(imageIndex));
            for (TIFFField f: tiffDir.getTIFFFields()) {
                System.out.println(f.getTag().getName() + " :: " + f.getValueAsString(0));
            }
        } finally {
            SafeMethods.close(imageInputStream);
        }
    }

    /**
     * Writes the raw JPEG bytes of one image in the TIFF to outFile; the output file is opened
     * only after checkSupport accepts the directory, so rejected input creates no file.
     */
    public static void convert(File inFile, int imageIndex, File outFile) throws ConversionNotSupportedException, IOException {
        TIFFImageReader reader = getReader();
        FileImageInputStream imageInputStream = null;
        try {
            imageInputStream = new FileImageInputStream(inFile);
            // Seeking backward stays allowed because the copy later seeks to the JPEG data's
            // offset after the reader has parsed the directory.
            reader.setInput(imageInputStream, false, true);
            TIFFDirectory tiffDir = TIFFDirectory.createFromMetadata(
                    (TIFFImageMetadata) reader.getImageMetadata(imageIndex));

            int compression = getTagSafe(tiffDir, BaselineTIFFTagSet.TAG_COMPRESSION, -1);
            // Throws for anything other than compression 6 or 7, so a directory that passes always
            // reaches one of the two branches below.
            checkSupport(tiffDir);

            int numRows = getTagSafe(tiffDir, BaselineTIFFTagSet.TAG_IMAGE_LENGTH, -1);;
            // A missing RowsPerStrip means one strip; values of zero or below, or above the image
            // height, are likewise treated as a single strip covering all rows.
            int rowsPerStrip = getTagSafe(tiffDir, BaselineTIFFTagSet.TAG_ROWS_PER_STRIP, numRows);
            if (rowsPerStrip <= 0 || rowsPerStrip > numRows)
                rowsPerStrip = numRows;

            long[] stripOffsets = tiffDir.getTIFFField(BaselineTIFFTagSet.TAG_STRIP_OFFSETS).getAsLongs();
            // For example, a 10,000-byte file with one strip at offset 8 and a byte count of 0
            // gets a byte count of 9,992 from the repair below.
            long[] stripByteCounts = hasTag(tiffDir, BaselineTIFFTagSet.TAG_STRIP_BYTE_COUNTS) ?
                    tiffDir.getTIFFField(BaselineTIFFTagSet.TAG_STRIP_BYTE_COUNTS).getAsLongs() : null;
            // sometimes the byte counts are missing. This code attempts to work around that by
            // generating the byte counts from the offsets in the TIFF IFD. This works for 1 strip
            if (stripByteCounts == null || (stripByteCounts.length == 1 &&
                    (stripByteCounts[0] == 0 || stripByteCounts[0] + stripOffsets[0] > inFile.length()))) {
                // hard to get the bytes if file is split into more than one strip
                // because there is no information, so that case is left as is
                if (numRows == rowsPerStrip)
                    // assume only one strip and assign the size
                    // to be the size of the entire file
                    stripByteCounts = new long[]{inFile.length() -
                    (int) stripOffsets[0]};
            }

            // Compression 7: the single strip holds the JPEG stream, copied byte for byte from its
            // offset.
            if (compression == BaselineTIFFTagSet.COMPRESSION_JPEG) {
                // currently handles only single strip jpegs
                if (stripByteCounts == null || stripByteCounts.length > 1)
                    throw new ConversionNotSupportedException("multiple stripes not supported");

                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(outFile);
                    copyFromImageInputStream(imageInputStream, (int) stripOffsets[0], (int) stripByteCounts[0],
                        outStream);
                } finally {
                    SafeMethods.close(outStream);
                }
            }
            else if (compression == BaselineTIFFTagSet.COMPRESSION_OLD_JPEG) {
                // currently handles only single strip old jpegs
                // old now considered deprecated

                // bizarro logic: old jpeg compression 6 doesn't actually use the
                // strip offsets, but uses the JpegInterchangeFormat (513) tag to point
                // to the jpeg
                int jpegOffset = getTagSafe(tiffDir, BaselineTIFFTagSet.TAG_JPEG_INTERCHANGE_FORMAT, -1);
                if (jpegOffset == -1)
                    throw new ConversionNotSupportedException("missing tag for old jpeg compression");

                // Without a length tag the count starts at the largest int and is then capped to
                // the bytes left in the file; for a 50,000-byte file with the JPEG at offset 1,200
                // that gives 48,800.
                int jpegByteCount = Integer.MAX_VALUE;
                if (hasTag(tiffDir, BaselineTIFFTagSet.TAG_JPEG_INTERCHANGE_FORMAT_LENGTH))
                    jpegByteCount = getTagSafe(tiffDir, BaselineTIFFTagSet.TAG_JPEG_INTERCHANGE_FORMAT_LENGTH, 0);

                jpegByteCount = Math.min(jpegByteCount, (int) inFile.length() - jpegOffset);

                // TODO: extract huffman and quant tables and write full jpeg structure

                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(outFile);
                    copyFromImageInputStream(imageInputStream, jpegOffset, jpegByteCount, outStream);
                } finally {
                    SafeMethods.close(outStream);
                }
            }
        } finally {
            SafeMethods.close(imageInputStream);
        }
    }

    /**
     * Throws unless the directory has compression 6 or 7, photometric interpretation 0, 1, 2, 3, 5
     * or 6, top-left orientation, no extra samples, chunky planar layout, left-to-right fill order
     * and 8 bits per sample. Absent optional tags take the default of 1, while absent compression,
     * photometric and bits-per-sample tags read as -1 and fail.
     */
    public static void checkSupport(TIFFDirectory directory) throws ConversionNotSupportedException {
        int compression = getTagSafe(directory, BaselineTIFFTagSet.TAG_COMPRESSION, -1);
        if (compression != BaselineTIFFTagSet.COMPRESSION_JPEG && compression != BaselineTIFFTagSet.COMPRESSION_OLD_JPEG)
            throw new ConversionNotSupportedException("unsupported compression: " + compression);
        int photometric = getTagSafe(directory, BaselineTIFFTagSet.TAG_PHOTOMETRIC_INTERPRETATION, -1);
        boolean photometricOk =
            photometric == 1 || // grayscale
                photometric == 0 ||
                photometric == 2 || // rgb
                photometric == 3 || // palette
                photometric == 5 || // cmyk, does it have extra samples tag?
                photometric == 6; // ycbcr
        if (!photometricOk)
            throw new ConversionNotSupportedException("unsupported photometric interpretation: " + photometric);

        int orientation = getTagSafe(directory, BaselineTIFFTagSet.TAG_ORIENTATION, 1);
        if (orientation != BaselineTIFFTagSet.ORIENTATION_ROW_0_TOP_COL_0_LHS)
            throw new ConversionNotSupportedException("unsupported orientation: " + orientation);

        if (hasTag(directory, BaselineTIFFTagSet.TAG_EXTRA_SAMPLES))
            throw new ConversionNotSupportedException("extra samples are not supported");

        int planarConfig = getTagSafe(directory, BaselineTIFFTagSet.TAG_PLANAR_CONFIGURATION, 1);
        if (planarConfig != BaselineTIFFTagSet.PLANAR_CONFIGURATION_CHUNKY)
            throw new ConversionNotSupportedException("unsupported planar configuration: " + planarConfig);

        int fillOrder = getTagSafe(directory, BaselineTIFFTagSet.TAG_FILL_ORDER, 1);
        if (fillOrder != BaselineTIFFTagSet.FILL_ORDER_LEFT_TO_RIGHT)
            throw new ConversionNotSupportedException("unsupported fill order: " + fillOrder);

        // Only the first BitsPerSample value is checked, so an image listing 8, 8, 8 passes on its
        // first entry.
        int bitsPerSample = getTagSafe(directory, BaselineTIFFTagSet.TAG_BITS_PER_SAMPLE, -1);
        boolean bitsPerSampleOk =
            bitsPerSample == 8;
        if (!bitsPerSampleOk)
            throw new ConversionNotSupportedException("unsupported bitsPerSample value: " + bitsPerSample);
    }

    /**
     * Copies nbytes starting at offset in 16 KiB chunks, each read capped to the bytes still
     * wanted. The loop stops once a read returns zero or less, which happens when the count
     * reaches 0 or the stream ends. For 40,000 bytes the reads are 16,384, 16,384, 7,232 and then
     * a final read of 0.
     */
    private static void copyFromImageInputStream(ImageInputStream iis, int offset, int nbytes, OutputStream os)
        throws IOException {
        iis.seek(offset);
        byte[] buf = new byte[1024 * 16];
        int bytesRead;
        do {
            bytesRead = iis.read(buf, 0, Math.min(buf.length, nbytes));
            if (bytesRead > 0)
                os.write(buf, 0, bytesRead);
            nbytes -= bytesRead;
        } while (bytesRead > 0);
    }

}
