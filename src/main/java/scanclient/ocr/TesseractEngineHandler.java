/*
 * Downloads, unpacks and publishes the Tesseract OCR engine and its language data in a workspace
 * directory. init creates one handler whose constructor starts an asynchronous chain: the engine
 * archive is fetched and extracted, then a language index is fetched, then every language archive
 * it lists is fetched and extracted, each through ArchiveManager with this class as the extractor.
 * A shared countdown lets the last language callback save the archive cache, publish the
 * singleton, set the available flag, initialize TesseractEngineHelper with the datapath and notify
 * the single availability listener. Until then getInstance throws, and getOcrLanguages can wait on
 * the pending downloads within a time budget.
 */
package scanclient.ocr;

import com.miriria.extract.tess.TesseractEngineHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;
import org.xeustechnologies.jtar.TarEntry;
import org.xeustechnologies.jtar.TarInputStream;

import scanclient.AppConfig;
import scanclient.util.ArchiveManager;
import scanclient.util.FileType;
import scanclient.util.FileUtils;
import scanclient.util.OsUtils;
import scanclient.util.StaticResourcesManager;
import scanclient.util.translate.LangSelector;
import scanclient.util.translate.LangSetting;
import scanclient.util.translate.LangSettingFactory;

import daltetec.extract.OCRLangSetting;
import daltetec.extract.TesseractLangFactory;
import daltetec.extract.TesseractLangSetting;
import daltetec.util.SafeMethods;

public class TesseractEngineHandler implements ArchiveManager.ArchiveExtractor {

    // encoded string table, decoded once when the class is loaded
    private static final String[] STRINGS = decodeStringTable();

    private static final Logger logger = Logger.getLogger(STRINGS[5]);
    public static final String PROP_TESSERACT_AVAILABLE = STRINGS[25];

    private static TesseractEngineHandler instance;
    /**
     * Set only by the last language callback and not reset anywhere here; isAvailable reads it
     * without locking.
     */
    private static boolean available = false;
    /**
     * Only one listener is held: a later setAvailabilityListener call replaces the earlier one,
     * and a listener set after loading finishes receives no event.
     */
    private static PropertyChangeListener availabilityLsnr = null;

    /**
     * Maps each language from the index to its downloaded archive. Entries are added before
     * extraction, so a language whose extraction fails is still listed.
     */
    private Map<TesseractLangSetting, File> ocrLangs = new ConcurrentHashMap<>();
    private File decompressDir;
    private ArchiveManager archManager = null;
    /**
     * One future per language archive, appended by the index callback. The list stays empty until
     * the index has loaded, so getOcrLanguages called before then waits on nothing.
     */
    private List<Future<File>> loadingFutures = Collections.synchronizedList(new ArrayList<>());

    private static String BASE_REMOTE_DIR = STRINGS[4];
    private static String ENGINE_ARCH = STRINGS[11];
    private static String LANG_INDEX_FILE = STRINGS[16];
    private static String ARCH_CACHE_FILE = STRINGS[24];
    private static String OCR_SUBDIR = STRINGS[2];

    /**
     * Fills the 29-slot table in two passes that share one mask; the second pass starts at the
     * index the first pass returned, so its entries follow without overlap.
     */
    private static String[] decodeStringTable() {
        String[] table = new String[29];
        int[] mask = {124, 113, 36, 126, 109, 40, 26};
        int next = decodeInto("", '\u0013', 62, mask, table, 0);
        decodeInto("", '\u001c', 38, mask, table, next);
        return table;
    }

    private static String[] decodeStrings(String data, int firstLength, int key, int[] mask, int size) {
        String[] table = new String[size];
        decodeInto(data, firstLength, key, mask, table, 0);
        return table;
    }

    // every entry after the first one is prefixed by its length stored as a single char
    private static int decodeInto(String data, int firstLength, int key, int[] mask, String[] target, int start) {
        int index = start;
        int length = firstLength;
        int pos = 0;
        while (true) {
            // Example: with firstLength 19 the first entry is chars 0 to 18; the char at position
            // 19 is read as the next length, and that entry starts at 20. The loop ends when an
            // entry finishes at or past the end of data, returning the next free slot.
            target[index++] = xorDecode(data.substring(pos, pos + length), key, mask);
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos++);
        }
    }

    private static String xorDecode(String encoded, int key, int[] mask) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each char is XORed with key ^ mask[i % mask.length], so the pattern repeats every
            // mask.length chars; with key 62 and mask[0] 124, chars 0 and 7 are both XORed with
            // 66. Applying the same XOR again restores the input.
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % mask.length]));
        }
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public static void init(File file) {
        synchronized (TesseractEngineHandler.class) {
            if (instance != null) {
                // already initialized
                return;
            }

            // Only Windows and Linux are handled; any other platform, or a directory that cannot
            // be created, only logs a warning and leaves the handler unavailable.
            if (!OsUtils.isPlatform(OsUtils.OperatingSystemType.WINDOWS)
                    && !OsUtils.isPlatform(OsUtils.OperatingSystemType.LINUX)) {
                logger.warn(STRINGS[1] + OsUtils.getPlatformStr());
                return;
            }

            // create the workspace directory
            if (!file.exists() && !file.mkdirs()) {
                logger.warn(STRINGS[27] + file + STRINGS[23]);
                return;
            }

            // the instance is published once all OCR files are loaded
            new TesseractEngineHandler(file);
            logger.debug(STRINGS[26]);
        }
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void setAvailabilityListener(PropertyChangeListener lsnr) {
        availabilityLsnr = lsnr;
    }

    private static void fireTesseractAvailable() {
        try {
            if (availabilityLsnr == null) {
                return;
            }
            // The old value is the negation of the flag; the only caller runs after available is
            // set to true, so the listener sees false to true. Listener exceptions are logged and
            // not rethrown, so they cannot abort the loading callback.
            PropertyChangeEvent e = new PropertyChangeEvent(instance, STRINGS[0], !available, available);
            availabilityLsnr.propertyChange(e);
        } catch (Exception e) {
            logger.error(STRINGS[18], e);
        }
    }

    /**
     * Throws until the last language callback has assigned instance, even after init has returned.
     */
    public static TesseractEngineHandler getInstance() {
        synchronized (TesseractEngineHandler.class) {
            if (instance == null) {
                throw new RuntimeException(STRINGS[17]);
            }
            return instance;
        }
    }

    /**
     * This directory is passed to TesseractEngineHelper.initialize; a new File is built on each
     * call.
     */
    public File getDatapath() {
        return new File(decompressDir, OCR_SUBDIR);
    }

    /**
     * With AppConfig.USE_LOCAL_RESOURCES the base is a canonical local path ending with the
     * platform separator, so file names can be appended directly. If canonicalization fails, or
     * local resources are off, the remote base is used. The base is resolved again on each call.
     */
    private static String getBaseOcrDir() {
        if (AppConfig.USE_LOCAL_RESOURCES) {
            try {
                return new File(STRINGS[6]).getCanonicalPath() + File.separator;
            } catch (IOException e) {
                return BASE_REMOTE_DIR;
            }
        }
        return BASE_REMOTE_DIR;
    }

    /**
     * The timeout is one budget for all futures. With 5000 ms, if the first future takes 3000 ms,
     * the second may wait only about 2000, and once the budget is spent each later get times out
     * immediately. Timeouts and load failures are logged and skipped. A timeout of zero or less
     * does not wait. The result is a snapshot of the languages registered so far.
     */
    public List<OCRLangSetting> getOcrLanguages(long timeout) {
        if (timeout > 0) {
            long startTime = System.currentTimeMillis(), toWait;
            for (Future<File> future: loadingFutures) {
                toWait = timeout - (System.currentTimeMillis() - startTime);
                try {
                    future.get(toWait, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    logger.error(STRINGS[10], e);
                }
            }
        }
        return new ArrayList<>(ocrLangs.keySet());
    }

    private TesseractEngineHandler(File decompressDir) {
        this.decompressDir = decompressDir;
        // The archive cache file lives inside the workspace, next to everything extracted there.
        archManager = new ArchiveManager(new File(decompressDir, ARCH_CACHE_FILE));

        // start loading the engine archive
        loadEngineFile();
    }

    private void loadEngineFile() {
        logger.debug(String.format(STRINGS[12], ENGINE_ARCH));
        // The engine archive is extracted synchronously inside this callback before the index is
        // requested, so language loading starts only after the engine files are in place. If the
        // download yields no file, the chain stops and the handler is never published.
        StaticResourcesManager.getInstance().loadResourceAsync(getBaseOcrDir() + ENGINE_ARCH, new StaticResourcesManager.IDone() {
            @Override
            public void done(File file, boolean cached) {
                if (file != null) {
                    archManager.checkArchiveCacheAndExtract(file, TesseractEngineHandler.this);
                    // archive is loaded, let's continue with the index file
                    loadIndexFile();
                } else {
                    logger.warn(String.format(warnFormat, ENGINE_ARCH));
                }
            }

            // Decoded when the callback object is created, with its own key and mask instead of
            // the class table.
            private final String warnFormat = xorDecode("", 127, new int[] {62, 37, 89, 23, 82, 38, 115});
        });
    }

    private void loadIndexFile() {
        logger.debug(String.format(STRINGS[7], LANG_INDEX_FILE));
        final TesseractLangFactory langFactory = new TesseractLangFactory();
        StaticResourcesManager.getInstance().loadResourceAsync(getBaseOcrDir() + LANG_INDEX_FILE, new StaticResourcesManager.IDone() {
            @Override
            public void done(File file, boolean cached) {
                if (file != null) {
                    // The index is parsed with a Tesseract factory, which is why each returned
                    // setting is cast to TesseractLangSetting below.
                    List<LangSetting> list = LangSelector.loadLangsFromIndexFile(file, (LangSettingFactory) langFactory);
                    // Counts pending language files. Each file callback decrements it, and the
                    // callback that reaches zero finishes initialization. With an empty index
                    // nothing decrements it, so that step never runs.
                    AtomicInteger atomInt = new AtomicInteger(list.size());
                    for (LangSetting setting: list) {
                        logger.debug(messages[2] + setting.getName() + messages[1]
                                + setting.getFile());
                        loadingFutures.add(loadOcrFile((TesseractLangSetting) (Object) setting, atomInt));
                    }
                } else {
                    logger.warn(String.format(messages[0], LANG_INDEX_FILE));
                }
            }

            // Three messages decoded for each callback object from one length-prefixed string.
            private final String[] messages = decodeStrings("", '1', 52,
                    new int[] {19, 83, 40, 33, 80, 90, 113}, 3);
        });
    }

    private Future<File> loadOcrFile(final TesseractLangSetting setting, final AtomicInteger decCount) {
        logger.debug(STRINGS[9] + getBaseOcrDir() + setting.getFile() + STRINGS[14]);
        // A null file makes the debug call throw, and that is caught like an extraction failure.
        // The finally block still decrements the countdown, so one failed language does not stop
        // publishing.
        return StaticResourcesManager.getInstance().loadResourceAsync(getBaseOcrDir() + setting.getFile(), (StaticResourcesManager.IDone) (file, cached) -> {
            boolean extracted = false;
            try {
                logger.debug(String.format(STRINGS[19], setting.getName(),
                        file.toString(), cached, setting.getLocale().toString(),
                        setting.getLocale().getISO3Language(), setting.getLanguageId()));
                ocrLangs.put(setting, file);
                archManager.checkArchiveCacheAndExtract(file, this);
                extracted = true;

            } catch (Exception e) {
                logger.error(STRINGS[15] + setting.getFile(), e);

            } finally {
                // initialize the Tesseract helper only once all the files are loaded and extracted:
                // the countdown drops after this file's extraction.
                if (decCount.decrementAndGet() == 0) {
                    // save the archive cache
                    archManager.saveArchiveCache();
                    instance = this;
                    // if we got here means that the engine is ready to be used.
                    available = true;
                    // set the tessdata path for the helper and initialize it
                    try {
                        TesseractEngineHelper.initialize(instance.getDatapath());
                    } catch (Exception e) {
                        // extracted reflects only the file whose callback reached zero, so it
                        // selects the message for that last file, not for all of them.
                        logger.error(STRINGS[extracted ? 28 : 13], e);
                    }
                    // notify the availability listener
                    fireTesseractAvailable();
                    logger.debug(STRINGS[extracted ? 22 : 8]);
                }
            }
        });
    }

    /**
     * Invoked by ArchiveManager as the extractor passed to checkArchiveCacheAndExtract; entries
     * are written relative to the workspace root.
     */
    @Override
    public List<File> extractArchive(File arcPath) {
        return extractArchiveTo(arcPath, decompressDir);
    }

    private static List<File> extractArchiveTo(File arcPath, File destPath) {
        InputStream archIS = null;
        List<File> extractedList = new ArrayList<File>();
        try {
            // Only ZIP and GZIP are handled. GZIP data is read as a tar stream, and any other type
            // returns an empty list without an error.
            FileType archType = FileType.detect(arcPath);
            if (archType == FileType.ZIP) {
                archIS = new ZipInputStream(new BufferedInputStream(new FileInputStream(arcPath)));
                extractedList = unzip((ZipInputStream) archIS, destPath);
            } else if(archType == FileType.GZIP) {
                archIS = new TarInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(arcPath))));
                extractedList = untar((TarInputStream) archIS, destPath);
            }
        } catch (Exception e) {
            logger.error(String.format(STRINGS[3], arcPath.getAbsolutePath(), destPath.getAbsolutePath(), e));
            // a failed extraction is not cached as extracted
            throw new RuntimeException(e);
        } finally {
            // Closing the outermost wrapper also closes the wrapped file stream; archIS stays null
            // for unhandled types.
            SafeMethods.close(archIS);
        }

        return extractedList;
    }

    private static List<File> untar(TarInputStream tis, File destPath) throws IOException {

        List<File> extractedList = new ArrayList<File>();

        TarEntry entry = null;

        while ((entry = tis.getNextEntry()) != null) {
            logger.debug(String.format(STRINGS[20], entry.getName(), destPath.getAbsolutePath()));
            File destFile = new File(destPath, entry.getName());
            // Skipped entries are neither written nor listed. An entry that resolves to the
            // destination directory itself is skipped too, because its canonical path lacks the
            // trailing separator.
            if (!isInside(destPath, destFile)) {
                continue;
            }
            if (entry.isDirectory()) {
                destFile.mkdirs();
            } else {
                // Parent directories are created because an archive may list a file before, or
                // without, its directory entry.
                destFile.getParentFile().mkdirs();
                // Copies only the current entry's bytes from the shared stream; the next
                // getNextEntry call moves past them.
                FileUtils.toFile(tis, destFile);
                extractedList.add(destFile);
            }
        }

        return extractedList;
    }

    private static List<File> unzip(ZipInputStream zis, File destPath) throws IOException {

        List<File> extractedList = new ArrayList<File>();

        ZipEntry entry = null;

        while ((entry = zis.getNextEntry()) != null) {
            logger.debug(String.format(STRINGS[21], entry.getName(), destPath.getAbsolutePath()));
            // Handled the same way as tar entries, so both formats return only written files and
            // never directories.
            File destFile = new File(destPath, entry.getName());
            if (!isInside(destPath, destFile)) {
                continue;
            }
            if (entry.isDirectory()) {
                destFile.mkdirs();
            } else {
                destFile.getParentFile().mkdirs();
                FileUtils.toFile(zis, destFile);
                extractedList.add(destFile);
            }
        }

        return extractedList;
    }

    // rejects archive entries that would resolve outside the destination directory
    private static boolean isInside(File dir, File file) throws IOException {
        // Example: with destination /w, an entry ../x resolves to /x and fails, while a/b resolves
        // to /w/a/b and passes. The separator suffix also rejects a sibling such as /w2.
        return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
    }

}
