/*
 * Filters the names in a directory listing: a name passes only if it is a subdirectory that holds
 * the first marker file and lacks the second. The static initializer decodes both marker names
 * once, when the class loads, and accept joins them onto each candidate path.
 */
package scanclient.model.release;

import java.io.File;
import java.io.FilenameFilter;

import scanclient.comm.ConfigConst;

/**
 * Accepts directories that contain the first marker file but not the second one.
 */
class ReleaseDirectoryFilter implements FilenameFilter {

	/**
	 * Decoded marker file names.
	 */
	private final static String[] fileNames;

	static {
		// Each chunk is read right after its length character. Each char is XORed with 60 ^ mask,
		// where the mask cycles through seven values by index % 7. For example, at index 0 the
		// mask is 88, so the char is XORed with 60 ^ 88 = 100. The results fill indices 0 and 1 in
		// order.
		String[] result = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\t';
		int pos = -1;
		outer: while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int charCount = chars.length;
			int key = 60;
			int index = 0;
			while (true) {
				if (charCount <= index) {
					result[count++] = new String(chars).intern();
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						break;
					}
					fileNames = result;
					break outer;
				}
				int mask;
				switch (index % 7) {
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 21;
					break;
				case 3:
					mask = 20;
					break;
				case 4:
					mask = 85;
					break;
				case 5:
					mask = 109;
					break;
				default:
					mask = 49;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
		}
	}

	final RemoteReleaseManager releaseManager;

	ReleaseDirectoryFilter(RemoteReleaseManager releaseManager) {
		this.releaseManager = releaseManager;
	}

	@Override
	public boolean accept(File dir, String name) {

		// Each path is built by joining dir, name and, for the markers, the marker name with
		// ConfigConst.SEP.
		File tested = new File(dir + ConfigConst.SEP + name);

		File requiredMarker = new File(dir + ConfigConst.SEP + name + ConfigConst.SEP + fileNames[0]);
		File excludedMarker = new File(dir + ConfigConst.SEP + name + ConfigConst.SEP + fileNames[1]);

		// A plain file, or a directory without the first marker, is rejected before the second
		// marker is checked.
		if (tested.isDirectory() && requiredMarker.exists()) {
			if (excludedMarker.exists()) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

}
