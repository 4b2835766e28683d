/*
 * Ties stream use to AtomicFile: the constructor starts the write, a failing write call fails it
 * once, and close finishes it.
 */
package scanclient.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * Output stream to a file written through {@link AtomicFile}: closing it finishes the write, a
 * failed write keeps the old contents.
 */
public class AtomicFileOutputStream extends FilterOutputStream {

	private final AtomicFile atomicFile;
	private final FileOutputStream fos;
	private boolean closed;

	public AtomicFileOutputStream(File file) throws IOException {
		this(new AtomicFile(file));
	}

	/**
	 * A separate constructor lets the single stream from startWrite go both to super and to the
	 * field.
	 */
	private AtomicFileOutputStream(AtomicFile af) throws IOException {
		this(af, af.startWrite());
	}

	private AtomicFileOutputStream(AtomicFile af, FileOutputStream fos) {
		super(fos);
		this.atomicFile = af;
		this.fos = fos;
	}

	/**
	 * Writes arrays straight to the file stream instead of using FilterOutputStream's byte-by-byte
	 * default.
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		try {
			fos.write(b, off, len);
		} catch (IOException e) {
			fail();
			throw e;
		}
	}

	@Override
	public void write(int b) throws IOException {
		try {
			fos.write(b);
		} catch (IOException e) {
			fail();
			throw e;
		}
	}

	private void fail() {
		// The closed flag makes fail and close run at most once, so finishWrite never follows
		// failWrite.
		if (!closed) {
			closed = true;
			atomicFile.failWrite(fos);
		}
	}

	@Override
	public void close() throws IOException {
		if (closed)
			return;
		closed = true;
		fos.flush();
		atomicFile.finishWrite(fos);
	}
}
