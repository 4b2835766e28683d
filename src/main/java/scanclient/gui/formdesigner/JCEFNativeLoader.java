/*
 * Lazily creates the form designer's single JCEF application and also serves as JCEF's native
 * library loader. getInstance calls loadCEF on first use. loadCEF registers an instance of this
 * class with SystemBootstrap, extends a system property with baseDir, and places the CEF log file
 * next to the application file. Native libraries that JCEF requests then pass through loadLibrary.
 * baseDir is read when these paths are built, so it needs to be set before the first getInstance
 * call.
 */
package scanclient.gui.formdesigner;

import java.nio.file.Paths;

import org.apache.log4j.Logger;
import org.cef.CefApp;
import org.cef.CefSettings;
import org.cef.SystemBootstrap;

import scanclient.AppConfig;

/**
 * The class handling the loading of the JCEF natives.
 *
 */
public class JCEFNativeLoader implements SystemBootstrap.Loader {

    private static final Logger logger;
    private static CefApp cefApp;
    public static String baseDir;

    /**
     * Text table for log formats, property names and file name parts, filled once by the static
     * initializer and only indexed afterwards.
     */
    private static final String strings[];

    // decodes the string table and initializes the logger
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first chunk; each later chunk's length is read from the char that directly
        // follows the previous chunk.
        char chunkLength = '\u0011';
        int offset = -1;
        outer: while (true) {
            int key = 39;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 83;
                            break;
                        case 1:
                            mask = 42;
                            break;
                        case 2:
                            mask = 51;
                            break;
                        case 3:
                            mask = 194;
                            break;
                        case 4:
                            mask = 92;
                            break;
                        case 5:
                            mask = 160;
                            break;
                        default:
                            mask = 52;
                            break;
                    }
                    // Each char is XORed with the key combined with a mask that repeats every 7
                    // positions, so position 8 uses the same mask as position 1.
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        // The logger is assigned only on this exit, after the table is complete.
                        logger = Logger.getLogger(JCEFNativeLoader.class);
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        // When the first data run is used up, decoding switches to a second run
                        // with its own start length and key, marked by stage 0.
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0014';
                        offset = -1;
                        break;
                }
                key = 74;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * Returns an instance of JCEF.
     *
     * @return The CefApp instance.
     */
    public static CefApp getInstance() {
        // The CefApp is built only on the first call; later calls return the cached one.
        if (cefApp == null) {
            loadCEF();
        }
        return cefApp;
    }

    /**
     * loads the CEF framework.
     */
    private static void loadCEF() {

        // Use this class as JCEF's native library loader.
        SystemBootstrap.setLoader(new JCEFNativeLoader());

        logger.debug(String.format(strings[9], baseDir));
        // Combines the current value of the property named by strings[0] (empty if unset), another
        // system property and baseDir with the strings[7] pattern. This runs before
        // CefApp.getInstance below.
        System.setProperty(strings[0], String.format(strings[7], System.getProperty(strings[0], ""), System.getProperty(strings[6]), baseDir));
        logger.debug(String.format(strings[8], System.getProperty(strings[0])));
        
        // create CEF Application with the desired settings
        CefSettings settings = new CefSettings();
        settings.log_file = Paths.get(AppConfig.getAppFilePath()).getParent().resolve(strings[3]).toString();
        // CEF renders into native windows rather than offscreen buffers.
        settings.windowless_rendering_enabled = false;

        cefApp = CefApp.getInstance(settings);
        logger.debug(String.format(strings[5], cefApp.getVersion()));
    }

    @Override
    public void loadLibrary(final String libname) {
        logger.debug(String.format(strings[2], libname));
        // One name is resolved through the library path. Any other name becomes baseDir + libname
        // + suffix, joined without a separator, so baseDir must end with one.
        if (libname.equals(strings[4])) {
            System.loadLibrary(libname);
        } else {
            System.load(baseDir + libname + strings[1]);
        }
    }
}
