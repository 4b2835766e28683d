/*
 * Keeps local copies of server resources in a cache folder and hands them out asynchronously.
 * loadResourceAsync uses an absolute existing path directly and otherwise has download refresh the
 * cached copy with an If-Modified-Since request. The IDone callback then gets the cache file if
 * one exists, else null. One shared instance comes from init or, lazily, from getInstance.
 */
package scanclient.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

import scanclient.comm.ConfigConst;

/**
 * Loads static resources (engine archives, language files, HTML bundles) from the server into a
 * local cache folder. A resource is downloaded again only when the server has a newer one; when
 * the server cannot be reached the cached copy is used. A path that names an existing local file
 * is used as it is.
 */
public class StaticResourcesManager {

	private static final Logger logger = Logger.getLogger(StaticResourcesManager.class);

	/** Told when a resource is there: its local file (null when it could not be had) and whether it came from the cache. */
	public interface IDone {
		void done(File file, boolean cached);
	}

	private static StaticResourcesManager instance;

	private final File cacheDir;
	private final Map<String, String> requestHeaders;
	private final String baseUrl;
	/**
	 * Two threads bound how many downloads run at once; daemon threads do not hold the JVM open.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
		Thread t = new Thread(r, "StaticResources");
		t.setDaemon(true);
		return t;
	});

	private StaticResourcesManager(File cacheDir, Map<String, String> requestHeaders, String baseUrl) {
		this.cacheDir = cacheDir;
		this.requestHeaders = requestHeaders;
		this.baseUrl = baseUrl == null ? null : baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
	}

	/**
	 * @param cacheDir folder of the local copies
	 * @param requestHeaders headers sent with each download (e.g. the session cookie), or null
	 * @param baseUrl URL the resource paths are relative to, or null for local resources only
	 */
	public static synchronized void init(File cacheDir, Map<String, String> requestHeaders, String baseUrl) {
		instance = new StaticResourcesManager(cacheDir, requestHeaders, baseUrl);
	}

	/** The manager; unless init was called, it caches in the app dir and loads from the server setting. */
	public static synchronized StaticResourcesManager getInstance() {
		if (instance == null)
			init(new File(ConfigConst.getAppDir(), "resources"), null, ConfigConst.getProperty(ConfigConst.PROP_SERVER));
		return instance;
	}

	/**
	 * Loads the resource in the background and tells done; the future gives the local file (null
	 * when it could not be had). Null when no load could be started.
	 */
	public Future<File> loadResourceAsync(final String path, final IDone done) {
		if (path == null || done == null)
			return null;
		try {
			return executor.submit(() -> {
				File f = null;
				boolean cached = false;
				try {
					File local = new File(path);
					// Only an absolute path to an existing file skips the cache; it is reported as
					// cached.
					if (local.isAbsolute() && local.isFile()) {
						f = local;
						cached = true;
					} else {
						File target = new File(cacheDir, path.replace('\\', '/'));
						// cached is true whenever no new copy was written (not modified, a failed
						// request or no server); f is then the old copy, or null when none exists.
						cached = !download(path, target);
						f = target.isFile() ? target : null;
					}
				} catch (Exception e) {
					logger.error("Loading resource " + path + " failed", e);
				}
				// Called on the worker thread, also after an exception, so every started load
				// reports once.
				done.done(f, cached);
				return f;
			});
		} catch (RuntimeException e) {
			logger.error("Cannot start loading " + path, e);
			return null;
		}
	}

	/** Downloads the resource when the server has a newer one; true when a new copy was written. */
	private boolean download(String path, File target) {
		if (baseUrl == null)
			return false;
		try {
			URLConnection c = new URL(baseUrl + path.replace('\\', '/')).openConnection();
			if (requestHeaders != null)
				for (Map.Entry<String, String> h : requestHeaders.entrySet())
					c.setRequestProperty(h.getKey(), h.getValue());
			// Sending the cached file's time lets the server answer 304 Not Modified without a
			// body.
			if (target.isFile())
				c.setIfModifiedSince(target.lastModified());
			if (c instanceof HttpURLConnection) {
				int code = ((HttpURLConnection) c).getResponseCode();
				if (code == HttpURLConnection.HTTP_NOT_MODIFIED)
					return false;
				if (code != HttpURLConnection.HTTP_OK) {
					logger.warn("Resource " + path + ": HTTP " + code);
					return false;
				}
			}
			target.getParentFile().mkdirs();
			// The body goes to a .part file first and replaces the target only once complete, so a
			// broken transfer leaves the previous copy intact.
			File tmp = new File(target.getPath() + ".part");
			try (InputStream in = c.getInputStream()) {
				Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			// Stamping the copy with the server's time makes the next If-Modified-Since compare
			// against the server's own clock.
			if (c.getLastModified() > 0)
				target.setLastModified(c.getLastModified());
			return true;
		} catch (IOException e) {
			logger.warn("Cannot download " + path + ", using the cached copy if any: " + e);
			return false;
		}
	}
}
