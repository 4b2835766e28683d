/*
 * Tests the handler that answers requests under a virtual host for the HTML form designer. load
 * looks a path up first in a zip bundle, under its designer folder, then in a data directory, and
 * returns null when neither has it. mimeType picks the content type from the path's extension.
 */
package scanclient.gui.formdesigner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The virtual directory the HTML form designer is served from.
 */
public class VDRequestHandlerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The bundle holds designer/index.html and designer/js/app.js. The data folder holds logo.png,
	 * and secret.txt is placed in the folder above it, outside the data directory.
	 */
	private VDRequestHandler handler() throws Exception {
		File bundle = tmp.newFile("bundle.zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bundle))) {
			zip.putNextEntry(new ZipEntry("designer/index.html"));
			zip.write("<html/>".getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("designer/js/app.js"));
			zip.write("var a;".getBytes(StandardCharsets.UTF_8));
		}
		Path data = tmp.newFolder("data").toPath();
		Files.write(data.resolve("logo.png"), new byte[] { 1, 2, 3 });
		Files.write(tmp.getRoot().toPath().resolve("secret.txt"), new byte[] { 9 });
		return new VDRequestHandler(bundle.getPath(), data);
	}

	@Test
	public void servesTheBundleThenTheDataDirectory() throws Exception {
		VDRequestHandler vd = handler();
		// The root path is served index.html, and a query string is ignored when the file is
		// looked up.
		assertArrayEquals("<html/>".getBytes(StandardCharsets.UTF_8), vd.load("http://vd/"));
		assertArrayEquals("var a;".getBytes(StandardCharsets.UTF_8), vd.load("http://vd/js/app.js?v=2"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, vd.load("http://vd/logo.png"));
		assertNull("unknown files go the normal way", vd.load("http://vd/missing.css"));
		// secret.txt exists one level above the data directory, so a null result shows that "../"
		// cannot climb out of it.
		assertNull("nothing outside the data directory", vd.load("http://vd/../secret.txt"));
	}

	@Test
	public void mimeTypesFollowTheExtension() {
		assertEquals("application/javascript", VDRequestHandler.mimeType("http://vd/js/app.js?v=1"));
		// The extension is matched without case and after any query is dropped, and a path with no
		// file name is HTML.
		assertEquals("text/css", VDRequestHandler.mimeType("http://vd/a.CSS"));
		assertEquals("image/png", VDRequestHandler.mimeType("http://vd/logo.png"));
		assertEquals("text/html", VDRequestHandler.mimeType("http://vd/"));
	}
}
