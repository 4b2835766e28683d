/*
 * Tracks whether every Nuance resource archive, each delivered through a separate callback,
 * arrived and was extracted. Each call extracts its archive through the archive manager and
 * decrements a shared counter, and the call that brings the counter to zero decides availability
 * and saves the archive cache. The counter must start at the number of archives, or availability
 * is never set.
 */
package scanclient.ocr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

import scanclient.util.ArchiveManager;

/**
 * Provisions the Nuance OCR engine: its resource archives are fetched from the server and extracted into the
 * library folder; the engine counts as available once all of them are in place.
 */
public class NuanceEngineHandler {

    private static final Logger logger = Logger.getLogger(NuanceEngineHandler.class);

    /**
     * Volatile because callbacks write it and other threads read it through isAvailable; false
     * until the last callback has run.
     */
    private static volatile boolean available;
    /**
     * Set by any failed resource and never cleared in this class, so one failure keeps the engine
     * unavailable.
     */
    private static volatile boolean failed;

    private NuanceEngineHandler() {
    }

    public static boolean isAvailable() {
        return available;
    }

    /**
     * Called for each fetched resource archive; extracts it and, after the last one, sets the availability.
     */
    static void nuanceResourceReady(File resourceFile, boolean status, ArchiveManager archManager, File libStoreDir,
            AtomicInteger remainingResources, String nuanceBaseDir) {
        if (!status || resourceFile == null) {
            logger.warn("Nuance resource not loaded from " + nuanceBaseDir + ": " + resourceFile);
            failed = true;
        } else {
            try {
                archManager.checkArchiveCacheAndExtract(resourceFile, arc -> unzip(arc, libStoreDir));
            } catch (Exception e) {
                logger.error("Cannot extract Nuance resource " + resourceFile, e);
                failed = true;
            }
        }
        // Failed or missing resources still count down, so the last call is always reached.
        if (remainingResources.decrementAndGet() == 0) {
            available = !failed;
            archManager.saveArchiveCache();
            logger.info("Nuance OCR engine " + (available ? "available" : "not available"));
        }
    }

    /**
     * Writes every entry below the target folder and returns the files written, without
     * directories; an entry that resolves outside the folder, such as one with ../, stops the
     * extraction, and I/O errors come back as RuntimeException, which the caller turns into a
     * failure.
     */
    private static List<File> unzip(File archive, File targetDir) {
        List<File> files = new ArrayList<File>();
        try (ZipFile zip = new ZipFile(archive)) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                File out = new File(targetDir, e.getName());
                if (!out.getCanonicalFile().toPath().startsWith(targetDir.getCanonicalFile().toPath())) {
                    throw new IOException("Archive entry outside the library folder: " + e.getName());
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(e); OutputStream os = new FileOutputStream(out)) {
                    in.transferTo(os);
                }
                files.add(out);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return files;
    }
}
