package scanclient.admintool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Class loader which loads the classes of the common jar and the tool's own classes
 * itself instead of delegating to the parent class loader. Some resources are served
 * from the branding jar. All other classes are loaded through the parent loader.
 */
public class ToolClassLoader extends ClassLoader {

	private final JarFile commonJar;
	private final JarFile admintoolJar;
	private final JarFile brandingJar;
	private final String brandingJarPath;
	private final Set<String> commonClasses;
	private final ClassLoader parentLoader;

	private final Map<String, Class> classCache;
	private final Map<String, URL> resourceCache;
	private boolean enabled;

	ToolClassLoader(final ClassLoader parentLoader, final Mode mode) {
		this.classCache = new HashMap<>();
		this.resourceCache = new HashMap<>();
		this.enabled = true;

		this.parentLoader = parentLoader;
		final boolean disableBranding = Boolean.parseBoolean(System.getProperty(strings[1], strings[16]));
		try {
			File commonFile;
			File brandingFile;
			if (Boolean.parseBoolean(System.getProperty(strings[1], strings[16]))) {
				commonFile = new File(strings[18]);
				brandingFile = new File(strings[10]);
			} else {
				switch (mode) {
					case IttcLs:
						commonFile = new File(strings[8]);
						brandingFile = new File(strings[25]);
						break;

					case Standalone:
						commonFile = new File(strings[15]);
						brandingFile = new File(strings[3]);
						break;

					case Html:
					case TrxHtml:
						commonFile = new File(strings[2]);
						brandingFile = new File(strings[12]);
						break;

					case ReleaseD:
					case Full:
						commonFile = new File(strings[23]);
						brandingFile = new File(strings[6]);
						break;

					case ImportD:
						commonFile = new File(strings[32]);
						brandingFile = new File(strings[21]);
						break;

					default:
						throw new RuntimeException(strings[29] + mode.name());
				}
			}

			if (!commonFile.exists()) {
				throw new RuntimeException(strings[31] + commonFile.getAbsolutePath() + strings[0]);
			}
			if (!brandingFile.exists()) {
				throw new RuntimeException(strings[24] + brandingFile.getAbsolutePath() + strings[0]);
			}

			final String admintoolJarName = disableBranding ? strings[7] : strings[14];
			final File admintoolFile = new File(admintoolJarName);
			if (!admintoolFile.exists()) {
				throw new RuntimeException(strings[30] + admintoolFile.getAbsolutePath() + strings[0]);
			}

			System.out.println(strings[22] + commonFile.getAbsolutePath());
			System.out.println(strings[17] + brandingFile.getAbsolutePath());
			System.out.println(strings[5] + admintoolFile.getAbsolutePath());

			commonJar = new JarFile(commonFile);

			commonClasses = new HashSet<>();
			Enumeration<JarEntry> entries = commonJar.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				String entryName = entry.getName();
				if (!entry.isDirectory()) {
					if (entryName.startsWith(strings[27]) || !entryName.endsWith(strings[11])) {
						continue;
					}
					commonClasses.add(entryName);
				}
			}

			brandingJar = new JarFile(brandingFile);
			brandingJarPath = brandingFile.getCanonicalPath();

			admintoolJar = new JarFile(admintoolFile);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (name.equals(ToolClassLoader.class.getName())) {
			return ToolClassLoader.class;
		}

		Class<?> result = null;

		byte[] classData = null;

		String entryName = name.replace('.', '/') + strings[11];
		boolean isCommonClass = commonClasses.contains(entryName);
		if (isCommonClass || name.startsWith(strings[28])) {
			if (!enabled) {
				throw new ClassNotFoundException(strings[13] + name + strings[19]);
			}

			result = classCache.get(name);
			if (result != null) {
				// Already loaded
			} else {
				JarFile inputJarFile;
				if (isCommonClass) {
					inputJarFile = commonJar;
				} else {
					inputJarFile = admintoolJar;
				}
				JarEntry commandJarEntry = inputJarFile.getJarEntry(entryName);
				if (commandJarEntry == null) {
					throw new ClassNotFoundException(name);
				}
				int sizeRemained = (int) commandJarEntry.getSize();
				classData = new byte[sizeRemained];
				try {
					InputStream is = inputJarFile.getInputStream(commandJarEntry);
					try {
						for (int lastReadCount = -1, offset = classData.length - sizeRemained; sizeRemained > 0;) {
							lastReadCount = is.read(classData, offset, sizeRemained);
							offset += lastReadCount;
							sizeRemained -= lastReadCount;
						}
					} finally {
						is.close();
					}
				} catch (IOException e) {
					throw new ClassNotFoundException(strings[4] + name, e);
				}
				result = defineClass(name, classData, 0, classData.length);
				classCache.put(name, result);
			}
		} else {
			result = parentLoader.loadClass(name);
		}

		if (resolve) {
			resolveClass(result);
		}
		return result;
	}

	@Override
	protected URL findResource(final String name) {
		if (name.startsWith(strings[20])) {
			URL result = resourceCache.get(name);
			if (result == null) {
				try {
					result = new URL(strings[26] + brandingJarPath + strings[9] + name);
				} catch (MalformedURLException e) {
					throw new RuntimeException(e);
				}
				resourceCache.put(name, result);
			}
			return result;
		} else {
			return super.findResource(name);
		}
	}

	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private static final String[] strings;
	// Decodes the string table from its encoded chunks
	static {
		final String[] array = new String[33];
		int str_index = 0;
		String str = "";
		int len = str.length();
		char chunk_len = '\u000b';
		int pos = -1;
		outer: while (true) {
			pos++;
			String chunk = str.substring(pos, pos + chunk_len);
			int state = -1;
			while (true) {
				String decoded = decodeChars(stringToChars(chunk));
				switch (state) {
					case 0:
						array[str_index++] = decoded;
						if ((pos += chunk_len) < len) {
							chunk_len = str.charAt(pos);
							break;
						}
						strings = array;
						break outer;
					default:
						array[str_index++] = decoded;
						if ((pos += chunk_len) < len) {
							chunk_len = str.charAt(pos);
							continue outer;
						}
						str = "";
						len = str.length();
						chunk_len = '\f';
						pos = -1;
						break;
				}
				pos++;
				chunk = str.substring(pos, pos + chunk_len);
				state = 0;
			}
		}
	}	
	private static char[] stringToChars(final String str) {
		final char[] arr = str.toCharArray();
		if (arr.length < 2) 
			arr[0] ^= 0xB0;
		return arr;
	}
	private static String decodeChars(final char[] chars) {
		for (int i=0, encodedCharsCount=chars.length; encodedCharsCount > i; i++) {
			chars[i] ^= (i%7 == 0) ? 71 : ((i%7 == 1) ? 168 : 
			((i%7 == 2) ? 226 : ((i%7 == 3) ? 178 : 
			((i%7 == 4) ? 170 : ((i%7 == 5) ? 240 : 0xB0)))));
		}
		return new String(chars).intern();
	}
}
