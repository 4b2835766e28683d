/*
 * Detects the operating system once, from os.name at class load, and answers platform checks
 * against that cached value.
 */
package scanclient.util;

/**
 * Operating system detection.
 */
public class OsUtils {

	public enum OperatingSystemType {
		WINDOWS, LINUX, MAC, OTHER
	}

	private static final OperatingSystemType current = detect(System.getProperty("os.name", ""));

	static OperatingSystemType detect(String osName) {
		String os = osName.toLowerCase();
		if (os.startsWith("windows"))
			return OperatingSystemType.WINDOWS;
		// Names are compared in lower case, so "Windows 11" gives WINDOWS; an empty name, as when
		// os.name is unset, falls through to OTHER.
		if (os.contains("linux"))
			return OperatingSystemType.LINUX;
		if (os.contains("mac"))
			return OperatingSystemType.MAC;
		return OperatingSystemType.OTHER;
	}

	public static boolean isPlatform(OperatingSystemType type) {
		return current == type;
	}

	/** Name, version and architecture of the operating system. */
	public static String getPlatformStr() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch");
	}
}
