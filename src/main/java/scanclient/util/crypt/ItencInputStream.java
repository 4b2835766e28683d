/*
 * Checks and consumes the 12-byte header in the constructor, then inflates everything after it;
 * the plain length read there is discarded, and ItencLength gets it through readHeader instead.
 */
package scanclient.util.crypt;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Reads the plain content of an ITENC file: the 4 magic bytes (34 12 2A B1), the 8-byte
 * big-endian length of the plain content, then the zlib-deflated content.
 */
public class ItencInputStream extends FilterInputStream {

	static final int[] MAGIC = { 0x34, 0x12, 0x2A, 0xB1 };
	static final int HEADER_LENGTH = MAGIC.length + 8;

	public ItencInputStream(InputStream in) throws IOException {
		super(null);
		// The header is read through an unbuffered DataInputStream, so exactly 12 bytes are taken
		// and the inflater starts at the deflated data.
		readHeader(new DataInputStream(in));
		this.in = new InflaterInputStream(in);
	}

	/** Checks the magic bytes and returns the plain length. */
	static long readHeader(DataInputStream in) throws IOException {
		for (int m : MAGIC)
			if (in.readUnsignedByte() != m)
				throw new IOException("Not an ITENC stream");
		return in.readLong();
	}
}
