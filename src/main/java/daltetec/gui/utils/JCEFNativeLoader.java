package daltetec.gui.utils;

/**
 * Loader of the JCEF natives; the same class as
 * {@link scanclient.gui.formdesigner.JCEFNativeLoader} (baseDir, getInstance()) under the name
 * its callers use.
 */
public class JCEFNativeLoader extends scanclient.gui.formdesigner.JCEFNativeLoader {

	/** Path of the CEF log file, set with the base folder before the first getInstance(). */
	public static String logFilePath;
}
