/*
 * Uses PDFBox to test whether a password opens a PDF and to write an unencrypted copy.
 */
package daltetec.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import scanclient.util.WrongPasswordException;

/**
 * PDF encryption helpers.
 */
public class PdfUtils {

	/** Whether the PDF can not be opened with the password (it needs another one). */
	public static boolean isEncryptedPdf(File file, String password) throws IOException {
		// Loads the whole document just to test the password; any failure other than a wrong
		// password, such as an unreadable file, propagates as IOException.
		try (PDDocument doc = PDDocument.load(file, password)) {
			return false;
		} catch (InvalidPasswordException e) {
			return true;
		}
	}

	/** Writes the PDF opened with the password (UTF-8 bytes) to dst without any encryption. */
	public static void decryptPdf(File src, File dst, byte[] password) throws IOException, WrongPasswordException {
		// A null password is tried as the empty string; given bytes are decoded as UTF-8.
		String pw = password == null ? "" : new String(password, StandardCharsets.UTF_8);
		try (PDDocument doc = PDDocument.load(src, pw)) {
			// Without this flag save would write the encryption again.
			doc.setAllSecurityToBeRemoved(true);
			doc.save(dst);
		} catch (InvalidPasswordException e) {
			throw new WrongPasswordException("Wrong password for " + src.getName(), e);
		}
	}
}
