/*
 * Reads only the header, so the plain length is known without inflating; a file without the magic
 * bytes gives an IOException.
 */
package scanclient.util.crypt;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Length of the plain content of an ITENC file, from its header.
 */
public class ItencLength {

	public static long decodedLength(File file) throws IOException {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			return ItencInputStream.readHeader(in);
		}
	}
}
