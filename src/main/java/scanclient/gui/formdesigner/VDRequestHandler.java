/*
 * Serves an embedded browser's requests from local files. Every request gets a resource handler
 * that looks up the URL's path first in the zip bundle, then in the data directory. A URL found in
 * neither gets no handler, so the browser loads it the usual way. The bytes that are found go to a
 * per-request BytesHandler, which reports a MIME type guessed from the URL and streams the array
 * in chunks.
 */
package scanclient.gui.formdesigner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefCallback;
import org.cef.handler.CefRequestHandlerAdapter;
import org.cef.handler.CefResourceHandler;
import org.cef.handler.CefResourceHandlerAdapter;
import org.cef.handler.CefResourceRequestHandler;
import org.cef.handler.CefResourceRequestHandlerAdapter;
import org.cef.misc.BoolRef;
import org.cef.misc.IntRef;
import org.cef.misc.StringRef;
import org.cef.network.CefRequest;
import org.cef.network.CefResponse;

/**
 * "Virtual directory" for an embedded browser: answers its requests with the files of an HTML UI
 * bundle (a zip archive) and, for what the bundle lacks, with the files of a data directory.
 * Other requests go their normal way.
 */
public class VDRequestHandler extends CefRequestHandlerAdapter {
	private static final Logger logger = Logger.getLogger(VDRequestHandler.class);

	private final String bundlePath;
	private final Path dataPath;

	/**
	 * @param bundlePath the zip archive of the HTML UI bundle (may be empty)
	 * @param dataPath the directory of further files
	 */
	public VDRequestHandler(String bundlePath, Path dataPath) {
		this.bundlePath = bundlePath;
		this.dataPath = dataPath;
	}

	@Override
	public CefResourceRequestHandler getResourceRequestHandler(CefBrowser browser, CefFrame frame, CefRequest request,
			boolean isNavigation, boolean isDownload, String requestInitiator, BoolRef disableDefaultHandling) {
		return new CefResourceRequestHandlerAdapter() {
			@Override
			public CefResourceHandler getResourceHandler(CefBrowser b, CefFrame f, CefRequest r) {
				// Only the path of the URL counts, so the same file is served whatever the scheme
				// and host; a null handler leaves the request to the browser.
				byte[] content = load(r.getURL());
				return content == null ? null : new BytesHandler(content, mimeType(r.getURL()));
			}
		};
	}

	/** @return the content for the URL, or null when neither the bundle nor the data directory has it */
	byte[] load(String url) {
		String path;
		try {
			path = URI.create(url).getPath();
		}
		catch (IllegalArgumentException e) {
			return null;
		}
		if (path == null) {
			return null;
		}
		// Leading slashes are dropped so the path works both as a zip entry name and as a path
		// relative to the data directory; an empty path, as for a URL ending at the host, means
		// index.html.
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		if (path.isEmpty()) {
			path = "index.html";
		}
		try {
			if (bundlePath != null && !bundlePath.isEmpty() && new File(bundlePath).isFile()) {
				try (ZipFile zip = new ZipFile(bundlePath)) {
					ZipEntry entry = zip.getEntry(path);
					// When no entry has the exact name, the first entry in archive order whose
					// name ends with a slash plus the path is taken, e.g. app.js finds
					// dist/app.js.
					for (Enumeration<? extends ZipEntry> e = zip.entries(); entry == null && e.hasMoreElements();) {
						ZipEntry candidate = e.nextElement();
						if (candidate.getName().endsWith("/" + path)) {
							entry = candidate;
						}
					}
					if (entry != null && !entry.isDirectory()) {
						try (InputStream in = zip.getInputStream(entry)) {
							return in.readAllBytes();
						}
					}
				}
			}
			if (dataPath != null) {
				Path file = dataPath.resolve(path).normalize();
				// The normalized file must still lie under the data directory, so a path such as
				// ../x that resolves outside it is not served.
				if (file.startsWith(dataPath.normalize()) && Files.isRegularFile(file)) {
					return Files.readAllBytes(file);
				}
			}
		}
		catch (IOException e) {
			logger.warn("Can not read " + url, e);
		}
		return null;
	}

	static String mimeType(String url) {
		String name = url.replaceAll("[?#].*$", "").toLowerCase();
		if (name.endsWith(".js") || name.endsWith(".mjs")) {
			return "application/javascript";
		}
		if (name.endsWith(".css")) {
			return "text/css";
		}
		if (name.endsWith(".json")) {
			return "application/json";
		}
		if (name.endsWith(".svg")) {
			return "image/svg+xml";
		}
		if (name.endsWith(".woff2")) {
			return "font/woff2";
		}
		String type = URLConnection.guessContentTypeFromName(name);
		// Names the JDK cannot type count as HTML when they end in a slash or .html, and as
		// generic binary otherwise.
		return type != null ? type : name.endsWith("/") || name.endsWith(".html") ? "text/html" : "application/octet-stream";
	}

	/** Hands a byte array to the browser. */
	private static class BytesHandler extends CefResourceHandlerAdapter {
		private final byte[] content;
		private final String mimeType;
		private int offset;

		BytesHandler(byte[] content, String mimeType) {
			this.content = content;
			this.mimeType = mimeType;
		}

		@Override
		public boolean processRequest(CefRequest request, CefCallback callback) {
			// Resetting the offset streams the array from its start; Continue tells the browser
			// the headers can be read now.
			offset = 0;
			callback.Continue();
			return true;
		}

		@Override
		public void getResponseHeaders(CefResponse response, IntRef responseLength, StringRef redirectUrl) {
			response.setMimeType(mimeType);
			response.setStatus(200);
			responseLength.set(content.length);
		}

		@Override
		public boolean readResponse(byte[] dataOut, int bytesToRead, IntRef bytesRead, CefCallback callback) {
			// Copies at most bytesToRead bytes per call, e.g. 100000 bytes read 65536 at a time
			// arrive as 65536 and then 34464; a call with nothing left returns false, which ends
			// the response.
			int count = Math.min(bytesToRead, content.length - offset);
			if (count <= 0) {
				bytesRead.set(0);
				return false;
			}
			System.arraycopy(content, offset, dataOut, 0, count);
			offset += count;
			bytesRead.set(count);
			return true;
		}
	}
}
