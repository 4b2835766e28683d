/*
 * Builds single-strip, little-endian TIFF files around already compressed image data. The public
 * methods fill a TreeMap of tag number to Entry, and buildTiff writes the header, one IFD in
 * ascending tag order, the values too big for their entries, then the data unchanged. Unless
 * preferTiff, the G4 path decodes its own TIFF to PNG through ImageIO.
 */
package scanclient.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Wraps compressed scanner data (CCITT G4, JPEG) into TIFF files without decoding it.
 */
public class TiffWriterDirect {

	/**
	 * TIFF field type codes; a LONG entry stores only its first value.
	 */
	private static final int SHORT = 3, LONG = 4, RATIONAL = 5;

	/** One IFD entry: type and values (offsets of data blocks are filled in when written). */
	private static class Entry {
		final int type;
		final long[] values;

		Entry(int type, long... values) {
			this.type = type;
			this.values = values;
		}
	}

	/** Bytes a value needs outside the IFD entry (0 when it fits into the entry). */
	private static int extraBytes(Entry e) {
		// An IFD entry has 4 bytes for its value: one LONG or up to two SHORTs fit, while
		// RATIONALs and longer SHORT lists go to the extra area.
		if (e.type == RATIONAL)
			return 8 * e.values.length;
		if (e.type == SHORT && e.values.length > 2)
			return 2 * e.values.length;
		return 0;
	}

	/**
	 * Builds a little-endian TIFF of one strip: header, IFD, the values that do not fit into their
	 * entries, then the image data.
	 */
	static byte[] buildTiff(Map<Integer, Entry> tags, byte[] data) {
		// Both strip tags must be in the map before n is counted, since each adds 12 bytes to the
		// IFD and so moves the data.
		tags.put(273, new Entry(LONG, 0)); // StripOffsets, set below
		tags.put(279, new Entry(LONG, data.length)); // StripByteCounts
		int n = tags.size();
		// 8 header bytes, a 2-byte entry count, 12 bytes per entry and a 4-byte next-IFD offset.
		// For G4 data the 13 tags give 170, plus 16 each for the two resolutions, so the data
		// starts at 202.
		int extraStart = 8 + 2 + n * 12 + 4;
		int extraSize = 0;
		for (Entry e : tags.values())
			extraSize += extraBytes(e);
		int dataOffset = extraStart + extraSize;
		tags.put(273, new Entry(LONG, dataOffset));
		ByteBuffer b = ByteBuffer.allocate(dataOffset + data.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(8);
		b.putShort((short) n);
		int extra = extraStart;
		for (Map.Entry<Integer, Entry> t : tags.entrySet()) {
			Entry e = t.getValue();
			b.putShort(t.getKey().shortValue()).putShort((short) e.type);
			// A RATIONAL count is in pairs: (xRes, 1) is one value.
			int count = e.type == RATIONAL ? e.values.length / 2 : e.values.length;
			b.putInt(count);
			int x = extraBytes(e);
			if (x > 0) {
				b.putInt(extra);
				// Absolute puts leave the position at the next entry while the values go to the
				// extra area.
				for (int i = 0; i < e.values.length; i++) {
					if (e.type == RATIONAL)
						b.putInt(extra + 4 * i, (int) e.values[i]);
					else
						b.putShort(extra + 2 * i, (short) e.values[i]);
				}
				extra += x;
			} else if (e.type == SHORT) {
				int pos = b.position();
				for (int i = 0; i < 2; i++)
					b.putShort(pos + 2 * i, (short) (i < e.values.length ? e.values[i] : 0));
				b.position(pos + 4);
			} else {
				b.putInt((int) e.values[0]);
			}
		}
		b.putInt(0);
		b.position(dataOffset);
		b.put(data);
		return b.array();
	}

	private static Map<Integer, Entry> baseTags(int width, int height, int xRes, int yRes) {
		Map<Integer, Entry> t = new TreeMap<Integer, Entry>();
		t.put(254, new Entry(LONG, 0)); // NewSubfileType
		t.put(256, new Entry(LONG, width));
		t.put(257, new Entry(LONG, height));
		t.put(278, new Entry(LONG, height)); // RowsPerStrip
		// A resolution below 1 is stored as 1.
		t.put(282, new Entry(RATIONAL, Math.max(1, xRes), 1));
		t.put(283, new Entry(RATIONAL, Math.max(1, yRes), 1));
		t.put(296, new Entry(SHORT, 2)); // ResolutionUnit: inch
		return t;
	}

	/**
	 * Wraps CCITT G4 data into a TIFF; unless preferTiff, the image is returned as PNG instead.
	 *
	 * @param blackIsZero whether 0 bits are black (else white)
	 */
	public static byte[] decodeG4DataToTiff(byte[] g4Data, int width, int height, int xRes, int yRes, boolean preferTiff,
			boolean blackIsZero) {
		Map<Integer, Entry> t = baseTags(width, height, xRes, yRes);
		t.put(258, new Entry(SHORT, 1)); // BitsPerSample
		t.put(259, new Entry(SHORT, 4)); // Compression: CCITT T.6
		t.put(262, new Entry(SHORT, blackIsZero ? 1 : 0)); // Photometric
		t.put(277, new Entry(SHORT, 1)); // SamplesPerPixel
		byte[] tiff = buildTiff(t, g4Data);
		if (preferTiff)
			return tiff;
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(tiff));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException("Cannot decode G4 data", e);
		}
	}

	/**
	 * Writes JPEG data into a TIFF file (compression 7). Color data is YCbCr; gray data has 0 as
	 * black when blackIsZero.
	 */
	public static void writeTiffFromJPEGColorData(File file, int samplesPerPixel, int bitsPerSample, byte[] jpegData,
			int width, int height, int xRes, int yRes, boolean blackIsZero) throws IOException {
		Map<Integer, Entry> t = baseTags(width, height, xRes, yRes);
		long[] bps = new long[samplesPerPixel];
		java.util.Arrays.fill(bps, bitsPerSample);
		t.put(258, new Entry(SHORT, bps));
		t.put(259, new Entry(SHORT, 7)); // Compression: JPEG
		// Photometric 6 (YCbCr) for 3 or more samples, else 1 or 0 for gray.
		t.put(262, new Entry(SHORT, samplesPerPixel >= 3 ? 6 : blackIsZero ? 1 : 0));
		t.put(277, new Entry(SHORT, samplesPerPixel));
		if (samplesPerPixel >= 3) {
			int[] s = lumaSampling(jpegData);
			t.put(530, new Entry(SHORT, s[0], s[1])); // YCbCrSubSampling
		}
		Files.write(file.toPath(), buildTiff(t, jpegData));
	}

	/** Horizontal and vertical sampling factors of the first component of the JPEG frame. */
	static int[] lumaSampling(byte[] jpeg) {
		// Starts after the 2-byte start-of-image marker and jumps from segment to segment by their
		// big-endian lengths, which count the length bytes but not the marker.
		for (int i = 2; i + 10 < jpeg.length;) {
			if ((jpeg[i] & 0xff) != 0xff)
				break;
			int marker = jpeg[i + 1] & 0xff;
			int len = ((jpeg[i + 2] & 0xff) << 8) | (jpeg[i + 3] & 0xff);
			if (marker >= 0xc0 && marker <= 0xc3) {
				// In a SOF0 to SOF3 frame header, offset 11 is the first component's sampling
				// byte, horizontal in the high nibble: 0x21 gives {2, 1}.
				int hv = jpeg[i + 11] & 0xff;
				return new int[] { Math.max(1, hv >> 4), Math.max(1, hv & 0xf) };
			}
			i += 2 + len;
		}
		// No frame header was found before a byte that is not 0xFF, so 2 by 2 is assumed.
		return new int[] { 2, 2 };
	}
}
