/*
 * Skips extracting archives again when their contents are unchanged. The constructor loads a
 * properties cache. checkArchiveCacheAndExtract compares the archive's MD5 and checks that the
 * recorded files still exist; when either check fails it runs the extractor and records the new
 * state in memory only. saveArchiveCache must then be called to keep that state. Both public
 * methods synchronize on the manager.
 */
package scanclient.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Extracts archives only when needed: a cache file remembers, for each archive, its checksum and
 * the files extracted from it. An archive is extracted again when its checksum changed or one of
 * its files is gone.
 */
public class ArchiveManager {

	private static final Logger logger = Logger.getLogger(ArchiveManager.class);

	/** Extracts an archive and tells which files it made. */
	public interface ArchiveExtractor {
		List<File> extractArchive(File archive);
	}

	private static final String SUFFIX_MD5 = ".md5";
	private static final String SUFFIX_FILES = ".files";

	private final File cacheFile;
	private final Properties cache = new Properties();

	public ArchiveManager(File cacheFile) {
		this.cacheFile = cacheFile;
		// A missing cache file leaves the cache empty, and a read error is only logged.
		if (cacheFile.isFile()) {
			try (InputStream in = new FileInputStream(cacheFile)) {
				cache.load(in);
			} catch (IOException e) {
				logger.warn("Cannot read archive cache " + cacheFile, e);
			}
		}
	}

	/** Extracts the archive unless the cache shows it was extracted before and is unchanged. */
	public synchronized void checkArchiveCacheAndExtract(File archive, ArchiveExtractor extractor) {
		// Entries are keyed by file name alone, so archives with the same name in different
		// directories share one entry.
		String key = archive.getName();
		String md5;
		try {
			// If the checksum fails with UncheckedIOException, the error is logged and nothing is
			// extracted or recorded.
			md5 = MD5Checksum.getMD5Checksum(archive);
		} catch (java.io.UncheckedIOException e) {
			logger.error("Cannot read archive " + archive, e);
			return;
		}
		if (md5.equals(cache.getProperty(key + SUFFIX_MD5)) && filesExist(cache.getProperty(key + SUFFIX_FILES))) {
			logger.debug("Archive " + key + " already extracted");
			return;
		}
		List<File> files = extractor.extractArchive(archive);
		StringBuilder sb = new StringBuilder();
		// A null result is recorded as an empty list. Example on Unix: files /x/a and /x/b are
		// stored as /x/a:/x/b.
		if (files != null)
			for (File f : files)
				sb.append(sb.length() > 0 ? File.pathSeparator : "").append(f.getAbsolutePath());
		cache.setProperty(key + SUFFIX_MD5, md5);
		cache.setProperty(key + SUFFIX_FILES, sb.toString());
	}

	private static boolean filesExist(String list) {
		if (list == null)
			return false;
		List<String> paths = new ArrayList<String>();
		// Splits on the platform path separator, quoted so it is taken literally. Empty pieces are
		// skipped, so an empty recorded list counts as all files present.
		for (String p : list.split(java.util.regex.Pattern.quote(File.pathSeparator)))
			if (!p.isEmpty())
				paths.add(p);
		for (String p : paths)
			if (!new File(p).exists())
				return false;
		return true;
	}

	/** Writes the cache file. */
	public synchronized void saveArchiveCache() {
		File dir = cacheFile.getAbsoluteFile().getParentFile();
		if (dir != null)
			dir.mkdirs();
		try (OutputStream out = new FileOutputStream(cacheFile)) {
			cache.store(out, null);
		} catch (IOException e) {
			logger.error("Cannot write archive cache " + cacheFile, e);
		}
	}
}
