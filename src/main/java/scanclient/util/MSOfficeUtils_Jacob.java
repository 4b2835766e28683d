// Stands in for Office automation through the Jacob COM bridge (Windows with MS Office only): here no file can be decrypted that way.
package scanclient.util;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Decryption of MS Office files through Office automation (the Jacob COM bridge). It is only
 * available on Windows with the Jacob library on the class path; elsewhere nothing is supported.
 */
public class MSOfficeUtils_Jacob {

	private static final Logger logger = Logger.getLogger(MSOfficeUtils_Jacob.class);

	private static final String JACOB_CLASS = "com.jacob.activeX.ActiveXComponent";

	/**
	 * Null until the first isJacobInitiliazed call, then the cached answer, so the check runs once
	 * per JVM.
	 */
	private static Boolean initialized;

	/** Whether Office automation can be used here. */
	public static synchronized boolean isJacobInitiliazed() {
		if (initialized == null) {
			boolean ok = false;
			// Off Windows the answer is false without looking for the class.
			if (OsUtils.isPlatform(OsUtils.OperatingSystemType.WINDOWS)) {
				try {
					// Loading the class is the whole check; catching Throwable makes linkage
					// errors such as NoClassDefFoundError mean unavailable instead of escaping.
					Class.forName(JACOB_CLASS);
					ok = true;
				} catch (Throwable t) {
					logger.info("Jacob not available, MS Office decryption disabled: " + t);
				}
			}
			initialized = ok;
		}
		return initialized;
	}

	/** Without Office automation no file can be decrypted. */
	public static boolean canFileBeDecrypted(File file, String originalFileName) {
		return false;
	}

	public static void decryptMSOfficeFile(File file, String originalFileName, File decryptedFile, byte[] password)
			throws UnsupportedEncryptionException {
		// Throws on every call, naming the file's absolute path and the given name.
		throw new UnsupportedEncryptionException(
				String.format("Office automation cannot decrypt %s (originalFileName=%s)", file.getAbsolutePath(), originalFileName));
	}
}
