/*
 * Resolves file names to files inside a fixed base directory and returns them as already-completed
 * futures. Relative names are resolved against the base directory. Absolute paths outside it are
 * copied in under a new UUID name that keeps the original extension. A null inside the future
 * means the copy failed or the file does not exist.
 */
package scanclient.gui.designer;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import scanclient.model.UuidUtil;
import scanclient.util.FileUtils;

public class LocalFileSystemFileProvider implements IFileProvider {

	Logger logger = LogManager.getLogger(LocalFileSystemFileProvider.class);

	File baseDir;

	/**
	 * Holds message texts set once by the static initializer: index 1 is the null-base-directory
	 * message and index 0 the copy-failure log message.
	 */
	private static final String[] STRINGS;

	// decodes the packed string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0013';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 7) {
					case 0:
						key = 24;
						break;
					case 1:
						key = 75;
						break;
					case 2:
						key = 54;
						break;
					case 3:
						key = 68;
						break;
					case 4:
						key = 109;
						break;
					case 5:
						key = 23;
						break;
					default:
						key = 82;
						break;
				}
				chars[j] = (char) (chars[j] ^ (56 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}

	public LocalFileSystemFileProvider(File baseDir) {
		this.baseDir = baseDir;

		if (baseDir == null) {
			throw new NullPointerException(STRINGS[1]);
		}
	}

	@Override
	public Future<File> prepare(Component requestor, String fileName) {
		File f = new File(fileName);

		if (f.isAbsolute()) {
			try {
				File parentFile = f.getParentFile();

				// A file is used in place only if its parent is exactly baseDir. File.equals
				// compares path names, so a differently written path to the same directory still
				// causes a copy.
				if (!parentFile.equals(this.baseDir)) {
					// copy the file into the base directory
					String uuid = UuidUtil.generateUuid();
					String ext = FileUtils.extractFileExtension(f.getName());
					File target = new File(baseDir, uuid + "" + ext);
					FileUtils.copyFile(f, target);
					f = target;
				}
			} catch (IOException e) {
				// A failed copy yields null, which the check below turns into a completed future
				// holding null.
				f = null;
				logger.error(STRINGS[0], e);
			}
		} else {
			f = new File(baseDir, fileName);
		}

		// The future is always complete when returned, so callers' get() does not block.
		if (f != null && f.exists()) {
			return CompletableFuture.completedFuture(f);
		} else {
			return CompletableFuture.completedFuture(null);
		}
	}

}
