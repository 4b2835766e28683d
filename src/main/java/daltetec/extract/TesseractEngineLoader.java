package daltetec.extract;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

import scanclient.util.FileUtils;
import scanclient.util.ObjUtils;
import scanclient.util.translate.LangSelector;
import scanclient.util.translate.LangSetting;

import daltetec.util.SafeMethods;

/**
 * Extracts Tesseract archives from a base directory into a local install directory. It re-extracts
 * an archive only when its modification time is newer than the one recorded in
 * tesseract-files.xml.
 */
public class TesseractEngineLoader {
    
    private static Logger logger = Logger.getLogger(TesseractEngineLoader.class);
    
    private static final String TESSERACT_DIR = "tesseract-ocr";
    private static final String TESSERACT_MAIN_ARCHIVE = "tesseract-ocr.zip";
    private static final String TESSERACT_INDEX_FILE = "index.txt";
    private static final String TESSERACT_FILE_MAP = "tesseract-files.xml";
    /**
     * Shared static state that is never cleared here. Each call to checkGetTesseractFiles appends
     * again, so a second call lists languages twice.
     */
    private static List<TesseractLangSetting> ocrLangs = new ArrayList<TesseractLangSetting>();
    
    /**
     * Check whether any OCR language archives have been modified on the base directory, extract the modified files under
     * the extract directory. If the base directory doesn't exist, the previously extracted files are used if present.
     *
     * @param extractDir       directory where Tesseract OCR is extracted
     * @param retrieveLocation base directory from which modifications are checked
     * @return directory where Tesseract files were installed, or null if there was an error with files or check was not possible
     */
    public static File checkGetTesseractFiles(File extractDir, File retrieveLocation) {
        File installDir = new File(extractDir, TESSERACT_DIR);
        File tessdata = new File(installDir, "tessdata");

        // Check for default resource, and for extracted folder
        if (!retrieveLocation.exists()) {
            // Both directories must exist to reuse an earlier extraction; no timestamps are
            // compared on this path.
            if (installDir.exists() && tessdata.exists()) {
                logger.info(String.format("Tesseract files present, but base directory %s not present, cannot check for newer Tesseract files.",
                        retrieveLocation.getAbsolutePath()));
                return installDir;
            } else {
                logger.warn(String.format("Tesseract files not present and base directory %s not present as well, Tesseract OCR not available.",
                        retrieveLocation.getAbsolutePath()));
                return null;
            }
        }

        // Begin check
        logger.debug(String.format("Checking for Tesseract files under %s and extracting under %s",
                retrieveLocation.getAbsolutePath(), extractDir.getAbsolutePath()));

        // Load tesseract files configuration (modified datestamps)
        Map<String, Long> filesInfo = null;
        File infoXml = new File(installDir, TESSERACT_FILE_MAP);
        // A missing or unreadable map leaves filesInfo empty, so every archive below counts as new
        // and is extracted again.
        if (infoXml.exists()) {
            try {
                filesInfo = (Map<String, Long>) ObjUtils.objFromXml(infoXml);
                logger.debug("Loaded Tesseract files information");
            } catch (Exception ex) {
                logger.error("Could not acquire Tesseract files information, will overwrite from base directory "
                        + retrieveLocation.getAbsolutePath() + ".", ex);
            }
        }

        if (filesInfo == null) {
            filesInfo = new HashMap<>();
        }

        // Check and extract main archive file
        File mainArchive = new File(retrieveLocation, TESSERACT_MAIN_ARCHIVE);
        if (mainArchive.exists()) {
            Long mainModified = Long.valueOf(mainArchive.lastModified());
            // Equal timestamps count as unchanged; only a strictly newer file or an unrecorded one
            // is extracted.
            boolean extractMain = !filesInfo.containsKey(TESSERACT_MAIN_ARCHIVE) || filesInfo.get(TESSERACT_MAIN_ARCHIVE) < mainModified.longValue();
            if (extractMain) {
                try {
                    extractTesseractArchive(mainArchive, extractDir);
                    // The timestamp is recorded only after a successful extraction, so a failed
                    // archive is retried on the next run.
                    filesInfo.put(TESSERACT_MAIN_ARCHIVE, mainModified);
                    logger.debug("Updated main Tesseract archive");
                } catch (IOException ex) {
                    logger.error("Error while extracting main Tesseract archive, Tesseract OCR not available.", ex);
                    // Returns before the map is stored, so no timestamps from this run are kept.
                    return null;
                }
            } else {
                logger.debug("Main Tesseract archive not updated");
            }
        } else {
            logger.info(String.format("Tesseract main archive not present in base directory %s, not updating.",
                    retrieveLocation.getAbsolutePath()));
        }

        // Get updated language archive files
        List<LangSetting> langs = Collections.EMPTY_LIST;
        File indexFile = new File(retrieveLocation, TESSERACT_INDEX_FILE);
        if (indexFile.exists()) {
            langs = LangSelector.loadLangsFromIndexFile(indexFile, new TesseractLangFactory());
            logger.debug(String.format("Found %d languages in the index file %s", langs.size(), indexFile.getAbsolutePath()));
        } else {
            logger.warn(String.format("Tesseract languages index file does not exist: %s", indexFile.getAbsolutePath()));
        }

        // Check and extract language archives
        TesseractLangSetting lang;
        for (LangSetting tempLang : langs) {
            // Assumes TesseractLangFactory only creates TesseractLangSetting instances.
            lang = (TesseractLangSetting) tempLang;
            String file = lang.getFile();
            File f = new File(retrieveLocation, file);
            // File.lastModified gives 0 for a missing file. If that file was recorded before, it
            // counts as unchanged and stays listed. If it was never recorded, opening it throws
            // and the language is left out.
            Long modified = Long.valueOf(f.lastModified());
            boolean extract = !filesInfo.containsKey(file) || filesInfo.get(file) < modified;
            if (extract) {
                try {
                    extractTesseractArchive(f, extractDir);
                    filesInfo.put(file, modified);
                    // A language is listed only when extracted or unchanged; a failed extraction
                    // leaves it out of ocrLangs.
                    ocrLangs.add(lang);
                    logger.debug(String.format("Extracted archive %d/%d: %s",
                            langs.indexOf(lang) + 1, langs.size(), file));
                } catch (IOException ex) {
                    logger.error(String.format("Error while extracting Tesseract OCR language archive %d/%d: %s",
                            langs.indexOf(lang) + 1, langs.size(), file), ex);
                }
            } else {
                ocrLangs.add(lang);
                logger.debug(String.format("Language archive file %d/%d: %s was not modified ",
                        langs.indexOf(lang) + 1, langs.size(), file));
            }
        }

        // Store updated tesseract files information
        try {
            // Written even when some language archives failed; their entries keep the old time or
            // stay absent, so they are retried next time.
            ObjUtils.objToXml(filesInfo, infoXml);
            logger.debug("Stored Tesseract file information");
        } catch (IOException ex) {
            logger.error("Could not store Tesseract file information, will update on next start-up regardless of base file modifications.", ex);
        }

        return installDir;
    }
    
    /**
     * Purge extracted Tesseract files.
     *
     * @param extractLocation directory to purge from extracted Tesseract files
     * @return result of deleting the Tesseract directory
     */
    public static boolean purgeTesseractFiles(File extractLocation) {
        File installDir = new File(extractLocation, TESSERACT_DIR);

        return FileUtils.deleteDir(installDir);
    }
    
    /**
     * Unpack Tesseract archive (zip or tar.gz) under the specified directory.
     *
     * @param archiveFile    archive to extract
     * @param extractDir extract directory
     */
    private static void extractTesseractArchive(File archiveFile, File extractDir) throws IOException {
        // The mkdirs result is not checked here; a failure to create the directory shows up later
        // as an IOException on write.
        if (!extractDir.exists()) {
            extractDir.mkdirs();
        }

        // Matches only ".zip" and ".tar.gz", ignoring case. Any other name returns without
        // extracting or throwing, so the caller still records its timestamp and lists the
        // language.
        if (archiveFile.getName().toLowerCase().endsWith(".zip")) {

            // Extract Zip
            InputStream is = null;
            ZipInputStream zis = null;
            try {
                is = new FileInputStream(archiveFile);
                zis = new ZipInputStream(is);
                for (ZipEntry entry; (entry = zis.getNextEntry()) != null; ) {
                    // Resolved before the directory check, so even a directory entry that points
                    // outside extractDir aborts the whole archive.
                    File saveTo = resolveEntryFile(extractDir, entry.getName());
                    // Directory entries are skipped; parent directories are created on demand for
                    // file entries, so empty directories are not recreated.
                    if (!entry.isDirectory()) {
                        // Create parent path if missing
                        File parentDir = saveTo.getParentFile();
                        if (!parentDir.exists()) {
                            boolean mkParent = parentDir.mkdirs();
                            if (!mkParent) {
                                throw new IOException("Could not create path " + parentDir.getAbsolutePath());
                            }
                        }
                        FileUtils.toFile(zis, saveTo);
                    }
                }
            } finally {
                // Closing the zip stream also closes the file stream it wraps.
                SafeMethods.close(zis);
            }

        } else if (archiveFile.getName().toLowerCase().endsWith(".tar.gz")) {

            // Extract tar GZip
            InputStream is = null;
            TarInputStream tis = null;
            try {
                is = new GZIPInputStream(new FileInputStream(archiveFile));
                tis = new TarInputStream(is);
                for (TarEntry entry; (entry = tis.getNextEntry()) != null; ) {
                    File saveTo = resolveEntryFile(extractDir, entry.getName());
                    if (!entry.isDirectory()) {
                        // Create parent path if missing
                        File parentDir = saveTo.getParentFile();
                        if (!parentDir.exists()) {
                            boolean mkParent = parentDir.mkdirs();
                            if (!mkParent) {
                                throw new IOException("Could not create path " + parentDir.getAbsolutePath());
                            }
                        }

                        FileUtils.toFile(tis, saveTo);
                    }
                }
            } finally {
                SafeMethods.close(tis);
            }
        }
    }

    /**
     * Resolve an archive entry name against the extract directory, making sure it stays inside it.
     *
     * @param extractDir extract directory
     * @param entryName  name of the archive entry
     * @return file for the entry under the extract directory
     */
    private static File resolveEntryFile(File extractDir, String entryName) throws IOException {
        // Canonical paths resolve ".." segments and symbolic links before the containment test.
        File saveTo = new File(extractDir, entryName);
        String base = extractDir.getCanonicalPath();
        // The trailing separator stops a sibling directory from matching. With base /opt/ocr, the
        // entry "../ocr2/a" resolves to /opt/ocr2/a, which starts with "/opt/ocr" but not with
        // "/opt/ocr/". A root base such as "/" already ends with the separator.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String target = saveTo.getCanonicalPath();
        // An entry resolving to the extract directory itself, such as "./", is allowed.
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Archive entry is outside of the extract directory: " + entryName);
        }
        return saveTo;
    }

    /**
     * Get metadata of available Tesseract OCR language files. This method should be called after
     * {@link #checkGetTesseractFiles(File, File)}, (metadata list population occurs there).
     *
     * @return all available Tesseract OCR language files, empty if the extracted files check hasn't been performed
     */
    public static List<TesseractLangSetting> getAvailableLanguages() {
        // Returns the shared list itself, so changes made by a caller show up for every other
        // caller.
        return ocrLangs;
    }
    
}
