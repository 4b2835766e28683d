/*
 * Forwards writes and adds their byte counts to a running size: starting from initialSize 100,
 * writing 20 bytes makes getSize 120.
 */
package scanclient.util.crypt;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that keeps count of the size of what it writes to, starting from a given size.
 */
public class SizedOutputStream extends FilterOutputStream {

	private long size;

	public SizedOutputStream(OutputStream out, long initialSize) {
		super(out);
		this.size = initialSize;
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		size++;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Passes the array on whole instead of FilterOutputStream's byte-by-byte default;
		// write(byte[]) also arrives here, so each byte is counted once.
		out.write(b, off, len);
		size += len;
	}

	public long getSize() {
		return size;
	}
}
