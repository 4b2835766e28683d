/*
 * Checks FileType.detect on files and streams. It covers image types found from the header
 * whatever the file name, office documents told apart from plain zip archives by their entries,
 * and the TIF byte order that getTifByteOrder reports to each calling thread.
 */
package scanclient.util;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTypeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void detectsImportedImagesByTheirHeader() throws Exception {
		// The .dat name gives no hint, so only the written PNG content can identify the file.
		File png = tmp.newFile("scan.dat");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		assertEquals(FileType.PNG, FileType.detect(png));
		assertEquals(FileType.TIF, FileType.detect(new ByteArrayInputStream(new byte[] {0x49, 0x49, 0x2A, 0x00, 8, 0, 0, 0})));
	}

	@Test
	public void officeZipIsTakenForTheDocumentItHolds() throws Exception {
		File docx = tmp.newFile("letter.zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(docx))) {
			// A zip holding a content types entry and word/document.xml is reported as DOCX even
			// under a .zip name.
			zip.putNextEntry(new ZipEntry("[Content_Types].xml"));
			zip.write("<Types/>".getBytes());
			zip.putNextEntry(new ZipEntry("word/document.xml"));
			zip.write("<document/>".getBytes());
		}
		assertEquals(FileType.DOCX, FileType.detect(docx));
		File plain = tmp.newFile("plain.zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(plain))) {
			zip.putNextEntry(new ZipEntry("a.txt"));
			zip.write("a".getBytes());
		}
		// Without those entries the same kind of container is reported as plain ZIP.
		assertEquals(FileType.ZIP, FileType.detect(plain));
	}

	@Test
	public void tifByteOrderIsThatOfTheCallersOwnFile() throws Exception {
		FileType.detect(new ByteArrayInputStream(new byte[] {0x49, 0x49, 0x2A, 0x00, 8, 0, 0, 0}));
		// Another thread detects a different TIF header. getTifByteOrder on the calling thread
		// must still give little endian, the order of the header this thread detected.
		Thread other = new Thread(() -> {
			try {
				FileType.detect(new ByteArrayInputStream(new byte[] {0x4D, 0x4D, 0x00, 0x2A, 0, 0, 0, 8}));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		other.start();
		other.join();
		assertEquals(ByteOrder.LITTLE_ENDIAN, FileType.TIF.getTifByteOrder());
	}
}
