/*
 * Runs the HTTP batch senders and the image fetcher against a JDK HttpServer bound to a free
 * loopback port. Each test gets a fresh server from startServer. The server records every POST
 * body sent to /upload in posts, and it echoes the request path for any URL under /images/.
 * stopServer shuts the server down afterwards. The senders are built from base, so startServer
 * must run first, and the assertions read posts in arrival order to check the multipart layout of
 * each request.
 */
package com.miriria.tc.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** Sending a batch by HTTP POST and getting images by HTTP, against a server on loopback. */
public class HttpSendImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	/**
	 * Handlers run on server threads while the test thread reads the list, hence a thread-safe
	 * list; index order is arrival order.
	 */
	private final List<String> posts = new CopyOnWriteArrayList<String>();
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into base once the server
		// has started.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/upload", ex -> {
			// ISO-8859-1 maps every byte to exactly one char, so file bytes and multipart framing
			// survive unchanged for the contains checks.
			posts.add(new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1));
			byte[] ok = "OK".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, ok.length);
			ex.getResponseBody().write(ok);
			ex.close();
		});
		server.createContext("/images/", ex -> {
			// Echoing the path means the downloaded file's content proves which URL was fetched.
			byte[] body = ex.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void batchIsPostedAndImagesAreDownloaded() throws Exception {
		File page = tmp.newFile("p1.tif");
		Files.write(page.toPath(), "IMAGEDATA".getBytes(StandardCharsets.ISO_8859_1));

		ITTCSendIntf send = new HttpSendImpl(base + "/upload");
		assertTrue(send.startSendTxn("t1", null));
		assertTrue(send.sendImageFile("t1", "u1", page.getPath(), null, "d1", 0));
		send.sendXml("t1", "<batch/>");
		assertTrue(send.finishSendTxn("t1", false, null));

		// One POST for the image file and one for the XML, with the image first.
		assertEquals(2, posts.size());
		assertTrue(posts.get(0).contains("filename=\"p1.tif\""));
		// The blank line before the data and the CRLF after it are the multipart framing around
		// the file content.
		assertTrue(posts.get(0).contains("\r\n\r\nIMAGEDATA\r\n"));
		assertTrue(posts.get(1).contains("filename=\"batch.xml\""));
		assertTrue(posts.get(1).contains("<batch/>"));

		// Image id u1 maps to a URL, and the returned file takes the URL's last path segment as
		// its name.
		ITTCImagesGetIntf get = new HttpImagesGet(Collections.singletonMap("u1", base + "/images/a.tif"), false, false);
		get.startImagesGetTxn("t2", null);
		ITTCImagesGetIntf.ImageFileInfo info = get.getImageFile("t2", "u1", "a.tif", "d1", 0);
		assertEquals("a.tif", info.path.getName());
		assertArrayEquals("/images/a.tif".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(info.path.toPath()));
		get.finishGetTxn("t2", false, null);
	}

	/** Per-document multi-page files are posted with the transaction id, then the batch xml. */
	@Test
	public void documentsArePostedAsMultiPageFiles() throws Exception {
		DirectoryMPSendImplTest.send(new HttpMPSendImpl(base + "/upload", true), tmp.newFolder("in"));
		// Two document files plus the batch XML give three posts, and each document post also
		// carries the txnId form field with the value t1.
		assertEquals(3, posts.size());
		assertTrue(posts.get(0).contains("filename=\"doc1.tif\""));
		assertTrue(posts.get(0).contains("name=\"txnId\"\r\n\r\nt1\r\n"));
		assertTrue(posts.get(1).contains("filename=\"doc2.tif\""));
		assertTrue(posts.get(2).contains("filename=\"batch.xml\""));
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Reads until read returns -1 at the end of the stream.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
