/*
 * Computes MD5 digests of a file, a byte array or a string's UTF-8 bytes and turns them into
 * lower-case hex with getHexString. Each call takes a fresh MessageDigest from md5(), so calls
 * share no digest state.
 */
package scanclient.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex strings.
 */
public class MD5Checksum {

	private static MessageDigest md5() {
		try {
			// Every Java platform must offer MD5, so the checked exception is rethrown unchecked.
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** MD5 of the file's content; an unreadable file gives an UncheckedIOException. */
	public static String getMD5Checksum(File file) {
		MessageDigest md = md5();
		try (InputStream in = new FileInputStream(file)) {
			byte[] buf = new byte[65536];
			int n;
			while ((n = in.read(buf)) > 0)
				md.update(buf, 0, n);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return getHexString(md.digest());
	}

	public static String getMD5ChecksumByteArray(byte[] data) {
		return getHexString(md5().digest(data));
	}

	public static String getMD5ChecksumStringUTF8(String s) {
		return getMD5ChecksumByteArray(s.getBytes(StandardCharsets.UTF_8));
	}

	public static String getHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b)
			sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
		return sb.toString();
	}
}
