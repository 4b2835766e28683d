/*
 * Copies a set of HTML UI bundle archives, loaded asynchronously through StaticResourcesManager,
 * into a subfolder of a given store directory and records where each copy lives. init starts one
 * load per archive name and shares a countdown with the completion callback. That callback copies
 * its file and, when it brings the count to zero, creates the singleton and marks the handler
 * available. Lookups by key then search the recorded name-to-path map. The singleton and the
 * available flag are set only while holding the class monitor.
 */
package scanclient.jcef;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.util.StaticResourcesManager;

public class HtmlUIBundlesHandler {
    private final static Logger logger;

    public static final String HTML_UI_BUNDLE_FORM_DESIGNER;
    public static final String HTML_UI_BUNDLE_SCRIPT_EDITOR;

    private static final String HTML_UI_BUNDLES_REMOTE_FILES;
    private static final String HTML_UI_BUNDLES_DIR;

    /**
     * Stays null until the countdown reaches zero; getInstance and makeAvailable both depend on
     * it.
     */
    private static HtmlUIBundlesHandler instance;
    private static boolean available = false;
    /**
     * Maps each copied archive's file name to the absolute path of its copy; a repeated name
     * replaces the earlier entry.
     */
    private static Map<String, String> zipFilesMap = new HashMap<>();

    private static final String[] strings;

    static {
        // Decodes the string table: two encoded blocks, each a sequence of
        // length-prefixed parts XOR-ed with a block key and a 7-entry mask.
        String[] decoded = new String[22];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u001c';
        int offset = -1;
        int baseKey = 64;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] work = encoded.substring(offset, offset + partLength).toCharArray();
            for (int i = 0; i < work.length; i++) {
                int keyPart;
                switch (i % 7) {
                    case 0:
                        keyPart = 33;
                        break;
                    case 1:
                        keyPart = 112;
                        break;
                    case 2:
                        keyPart = 61;
                        break;
                    case 3:
                        keyPart = 32;
                        break;
                    case 4:
                        keyPart = 107;
                        break;
                    case 5:
                        keyPart = 19;
                        break;
                    default:
                        keyPart = 73;
                        break;
                }
                work[i] = (char) (work[i] ^ (baseKey ^ keyPart));
            }
            decoded[count++] = new String(work).intern();
            // After each part, the next character holds the length of the following part; offset
            // is left pointing at it and steps past it at the top of the loop.
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            // The end of the first block resets the state for the second block with its own key
            // and first length; the end of the second block stops the loop.
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0010';
            offset = -1;
            baseKey = 127;
            lastBlock = true;
        }
        strings = decoded;
        HTML_UI_BUNDLE_SCRIPT_EDITOR = strings[20];
        HTML_UI_BUNDLES_DIR = strings[7];
        HTML_UI_BUNDLE_FORM_DESIGNER = strings[10];
        HTML_UI_BUNDLES_REMOTE_FILES = strings[19];
        logger = Logger.getLogger(HtmlUIBundlesHandler.class);
    }

    /**
     * Does nothing once the handler exists, and gives up with a warning if the store directory can
     * be neither found nor created.
     */
    public static void init(final File libStoreDir) {
        synchronized(HtmlUIBundlesHandler.class) {
            if (instance != null) {
                return;
            }
            if (!libStoreDir.exists()) {
                if (!libStoreDir.mkdirs()) {
                    logger.warn(strings[0] + libStoreDir + strings[17]);
                    return;
                }
            }
            final String[] files = strings[5].split("");
            // The counter starts at the number of names, so the callback that takes it to zero
            // knows every counted copy is done.
            final AtomicInteger remainingResources = new AtomicInteger(files.length);

            logger.debug(String.format(strings[18], HTML_UI_BUNDLES_REMOTE_FILES));

            // All loads share this one callback, which passes along the store directory and the
            // shared counter.
            StaticResourcesManager.IDone done = new StaticResourcesManager.IDone() {
                @Override
                public void done(File resource, boolean success) {
                    resourceReady(resource, success, libStoreDir, remainingResources);
                }
            };

            for (String item: files) {
                Future<?> f;
                f = StaticResourcesManager.getInstance().loadResourceAsync(getArchivePath(item), done);
                // A null future is only logged, and the loop goes on with the next name.
                if (f == null) {
                    logger.warn(strings[3] + item + strings[15]);
                }
            }
        }
    }

    /**
     * The success flag is only logged, so the copy is tried either way. A null resource, a folder
     * that cannot be made or a failed copy returns before the countdown, so the handler then never
     * becomes available.
     */
    private static void resourceReady(final File resource, final boolean success, final File libStoreDir, final AtomicInteger remainingResources) {
        if (resource == null) {
            logger.warn(strings[4]);
            return;
        }
        logger.debug(String.format(strings[14], resource.getAbsolutePath(), success));
        File html_ui_home = new File(libStoreDir + File.separator + strings[21]);
        try {
            if (!html_ui_home.exists()) {
                if (!html_ui_home.mkdir()) {
                    logger.warn(String.format(strings[12],
                            html_ui_home.getAbsolutePath()));
                    return;
                }
            }
            File destFile = new File(html_ui_home, resource.getName());
            logger.debug(String.format(strings[11],
                    resource.getAbsolutePath(), destFile.getAbsolutePath()));
            // The copy keeps the source's modification date, and the map entry is added only after
            // the copy succeeds.
            FileUtils.copyFile(resource, destFile, true);
            zipFilesMap.put(resource.getName(), destFile.getAbsolutePath());
        }
        catch (IOException e) {
            logger.error(strings[9], e);
            return;
        }
        // The countdown and the creation of the singleton happen under the class monitor, so only
        // one callback creates it and makeAvailable then finds it set.
        synchronized (HtmlUIBundlesHandler.class) {
            try {
                if (remainingResources.decrementAndGet() == 0) {
                    instance = new HtmlUIBundlesHandler();
                    logger.info(strings[16]);
                    makeAvailable();
                }
            }
            catch (Throwable e) {
                logger.error(strings[8], e);
            }
        }
    }

    public static boolean isAvailable() {
        return available;
    }

    /**
     * Returns the path of an entry whose file name contains the key. If several match, the last
     * one in the map's unordered iteration wins; if none match, the result is an empty string.
     */
    public static String getFormDesignerBundle(String fileNameKey) {
        String out = "";
        for (Map.Entry<String, String> entry : zipFilesMap.entrySet()) {
            if (entry.getKey().contains(fileNameKey)) {
                out = entry.getValue();
            }
        }
        return out;
    }

    /**
     * Same search as getFormDesignerBundle over the same map.
     */
    public static String getScriptEditorBundle(String fileNameKey) {
        String out = "";
        for (Map.Entry<String, String> entry : zipFilesMap.entrySet()) {
            if (entry.getKey().contains(fileNameKey)) {
                out = entry.getValue();
            }
        }
        return out;
    }

    /**
     * Sets the flag only once the singleton exists; an earlier call just logs and returns.
     */
    public static void makeAvailable() {
        synchronized (HtmlUIBundlesHandler.class) {
            if (instance == null) {
                logger.debug(strings[13]);
                return;
            }
            available = true;
            logger.info(strings[2]);
        }
    }

    /**
     * Throws at once instead of waiting if the bundles have not all been copied yet.
     */
    public static HtmlUIBundlesHandler getInstance() {
        synchronized (HtmlUIBundlesHandler.class) {
            if (instance == null) {
                throw new RuntimeException(strings[1]);
            }
            return instance;
        }
    }

    /**
     * With local resources enabled, resolves the name against the canonical path of a fixed
     * directory. If resolving fails, or local resources are off, the bare name is returned.
     */
    private static String getArchivePath(final String path) {
        if (AppConfig.USE_LOCAL_RESOURCES) {
            try {
                logger.debug(path);
                return new File(strings[6]).getCanonicalPath() + File.separator + path;
            }
            catch (IOException e) {
                return path;
            }
        }
        return path;
    }

    /**
     * Private, so the only instance is the one made after the last copy.
     */
    private HtmlUIBundlesHandler() {

    }
}
