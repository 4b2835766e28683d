/*
 * Writes a minimal ZIP shaped like a Word document, holding a content types part and
 * word/document.xml, then checks that MSOfficeUtils and FileUtils see it as a Word file, not
 * Excel, and not encrypted, and that decryption with no decrypter is refused.
 */
package daltetec.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import scanclient.util.FileUtils;
import scanclient.util.UnsupportedEncryptionException;

public class MSOfficeUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File docx() throws Exception {
		// The file on disk ends in .bin; the tests pass "letter.docx" separately as the name.
		File f = tmp.newFile("letter.bin");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			z.putNextEntry(new ZipEntry("[Content_Types].xml"));
			z.write("<Types/>".getBytes(StandardCharsets.UTF_8));
			z.putNextEntry(new ZipEntry("word/document.xml"));
			// Closing the stream at the end of the try writes the ZIP's central directory, without
			// which the file can't be read as a ZIP.
			z.write("<w:document/>".getBytes(StandardCharsets.UTF_8));
		}
		return f;
	}

	@Test
	public void wordFileIsRecognisedAndNotTakenForEncrypted() throws Exception {
		File f = docx();
		assertTrue(MSOfficeUtils.isWordFile(f, null, "letter.docx"));
		assertTrue(MSOfficeUtils.isMSOfficeFile(f, null, "letter.docx"));
		assertFalse(MSOfficeUtils.isExcelFile(f, null, "letter.docx"));
		assertFalse(MSOfficeUtils.isEncryptedFile(f, "letter.docx"));
		// FileUtils, given the type it detects itself, must agree with MSOfficeUtils.
		assertFalse(FileUtils.isEncryptedFile(f, scanclient.util.FileType.detect(f), "letter.docx"));
	}

	@Test
	public void decryptionWithoutAnyDecrypterIsRefused() throws Exception {
		File f = docx();
		assertFalse(MSOfficeUtils.canFileBeDecrypted(f, "letter.docx"));
		try {
			// The null last argument leaves no decrypter; the call must throw
			// UnsupportedEncryptionException, and reaching fail means it returned instead.
			MSOfficeUtils.decryptMSOfficeFile(f, "letter.docx", new File(tmp.getRoot(), "out.docx"), "pw".getBytes(), null);
			fail("decrypted without a decrypter");
		} catch (UnsupportedEncryptionException expected) {
		}
	}
}
