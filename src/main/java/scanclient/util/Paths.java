/*
 * Gathers files by glob and zips them: each glob call walks a root folder, matches each regular
 * file's path relative to the root against the patterns and records that relative path as the
 * file's zip entry name. Calls can be chained to add several roots before zip writes one archive.
 */
package scanclient.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Collects files below root folders by glob patterns ("**&#47;*.log", "logs/*") and zips them
 * with their paths relative to the root.
 */
public class Paths {

	/** file -> name in the zip */
	private final Map<File, String> files = new LinkedHashMap<File, String>();

	public Paths glob(String root, String[] patterns) throws IOException {
		return glob(root, patterns, false);
	}

	public Paths globIgnoreCase(String root, String[] patterns) throws IOException {
		return glob(root, patterns, true);
	}

	private Paths glob(String root, String[] patterns, boolean ignoreCase) throws IOException {
		// Null or empty patterns, or a root that is not a folder, add nothing and are not an
		// error.
		if (patterns == null || patterns.length == 0)
			return this;
		final Path rootPath = new File(root).toPath().toAbsolutePath().normalize();
		if (!Files.isDirectory(rootPath))
			return this;
		final PathMatcher[] matchers = new PathMatcher[patterns.length];
		for (int i = 0; i < patterns.length; i++) {
			String p = patterns[i].replace('\\', '/');
			matchers[i] = FileSystems.getDefault().getPathMatcher("glob:" + (ignoreCase ? p.toLowerCase() : p));
		}
		try (Stream<Path> s = Files.walk(rootPath)) {
			s.filter(Files::isRegularFile).forEach(f -> {
				// Backslashes become slashes so the same patterns and entry names work on Windows.
				String rel = rootPath.relativize(f).toString().replace('\\', '/');
				Path relPath = java.nio.file.Paths.get(ignoreCase ? rel.toLowerCase() : rel);
				for (PathMatcher m : matchers) {
					if (m.matches(relPath)) {
						files.put(f.toFile(), rel);
						break;
					}
				}
			});
		}
		return this;
	}

	/** Writes the collected files into a zip file; nothing is written when none were found. */
	public void zip(String zipFile) throws IOException {
		if (files.isEmpty())
			return;
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
			byte[] buf = new byte[65536];
			Set<String> names = new HashSet<String>();
			for (Map.Entry<File, String> e : files.entrySet()) {
				// Skips the archive itself when it lies under a globbed root.
				if (e.getKey().getAbsolutePath().equals(new File(zipFile).getAbsolutePath()))
					continue;
				String name = e.getValue();
				// A name already used gets a number folder: a second "app.log" from another root
				// is stored as "2/app.log", a third as "3/app.log".
				for (int i = 2; !names.add(name); i++)
					name = i + "/" + e.getValue();
				zos.putNextEntry(new ZipEntry(name));
				try (InputStream in = new FileInputStream(e.getKey())) {
					int n;
					while ((n = in.read(buf)) > 0)
						zos.write(buf, 0, n);
				}
				zos.closeEntry();
			}
		}
	}
}
