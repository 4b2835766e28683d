/*
 * Exercises HttpUtils downloads and uploads against a loopback JDK HttpServer that is started
 * fresh for each test. One endpoint serves a file whose Content-Disposition name has directory
 * parts, and another serves a quoted name followed by a further parameter. A third endpoint
 * answers 404, and the upload endpoint stores the last request body in lastPost and replies with
 * non-ASCII text. The download tests check where the file lands and what it is named; the upload
 * test checks the multipart body the server saw and how the reply is decoded.
 */
package com.miriria.tc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** HTTP download and upload against a server on loopback. */
public class HttpUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;
	/**
	 * Written on a server thread and read by the test thread, so it is volatile for visibility.
	 */
	private volatile String lastPost;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/named", ex -> {
			// The name carries ../ parts, which the download must drop so the file stays inside
			// the target folder.
			ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=../../evil.txt");
			byte[] b = "data".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.createContext("/quoted", ex -> {
			ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"scan 1.tif\"; size=4");
			byte[] b = "data".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.createContext("/missing", ex -> {
			// A length of -1 sends the 404 with no body.
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		server.createContext("/upload", ex -> {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			lastPost = new String(out.toByteArray(), StandardCharsets.UTF_8);
			// The é takes two bytes in UTF-8, so a reply decoded any other way would not compare
			// equal.
			byte[] b = "stored \u00e9".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** The server's file name is kept without its directory part, inside the target directory. */
	@Test
	public void downloadKeepsOnlyTheFileNameOfTheServer() throws Exception {
		File f = HttpUtils.downloadFile(base + "/named", tmp.getRoot());
		// Canonical paths resolve any .. segments, so this check proves the file's parent is the
		// target directory itself.
		assertEquals(tmp.getRoot().getCanonicalFile(), f.getCanonicalFile().getParentFile());
		assertEquals("evil.txt", f.getName());
		assertEquals("data", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		// a second download of that name does not overwrite the first
		File g = HttpUtils.downloadFile(base + "/named", tmp.getRoot());
		assertTrue(!g.equals(f) && f.exists());
	}

	/** A quoted name is saved without its quotes and the parameters after it. */
	@Test
	public void downloadUnquotesTheFileNameOfTheServer() throws Exception {
		// Expected result: the quotes are removed and the trailing "; size=4" parameter is
		// dropped.
		assertEquals("scan 1.tif", HttpUtils.downloadFile(base + "/quoted", tmp.getRoot()).getName());
	}

	@Test
	public void downloadOfAMissingFileFails() throws Exception {
		try {
			HttpUtils.downloadFile(base + "/missing", tmp.getRoot());
			fail("404 must fail");
		} catch (RuntimeException expected) {
			// The exception message carries the HTTP status code.
			assertTrue(expected.getMessage().contains("404"));
		}
	}

	/** The file goes as a multipart file part beside the other parameters; the answer is read as UTF-8. */
	@Test
	public void uploadSendsFileAndParameters() throws Exception {
		File f = tmp.newFile("doc.pdf");
		Files.write(f.toPath(), "PDFBYTES".getBytes(StandardCharsets.UTF_8));
		String answer = HttpUtils.uploadFile(base + "/upload", f, "txnId", "T42");
		assertEquals("stored \u00e9", answer);
		// An extra parameter goes as its own form field: the name line, a blank line, the value,
		// then CRLF.
		assertTrue(lastPost.contains("name=\"txnId\"\r\n\r\nT42\r\n"));
		// The file part is named "file" and keeps the local file name.
		assertTrue(lastPost.contains("name=\"file\"; filename=\"doc.pdf\""));
		assertTrue(lastPost.contains("PDFBYTES"));
	}
}
