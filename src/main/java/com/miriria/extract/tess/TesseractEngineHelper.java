/*
 * Holds one process-wide tessdata folder and sets it only after a test run of the tesseract
 * program succeeds. Until initialize has passed, getDatapath returns null.
 */
package com.miriria.extract.tess;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * Connects the client to the Tesseract OCR engine (the {@code tesseract} program of the host) with the language
 * data found in the given tessdata folder.
 */
public class TesseractEngineHelper {

    private static final Logger logger = Logger.getLogger(TesseractEngineHelper.class);

    /**
     * Volatile, so a folder set by initialize on one thread is seen by readers on other threads.
     */
    private static volatile File datapath;

    private TesseractEngineHelper() {
    }

    /** @return the tessdata folder set by {@link #initialize(File)}, null before */
    public static File getDatapath() {
        return datapath;
    }

    /**
     * Sets the tessdata folder and checks that the engine runs.
     *
     * @throws IOException if the tesseract program cannot be run
     */
    public static void initialize(File tessdataPath) throws IOException, InterruptedException {
        // Merging stderr into stdout lets a single read drain all of the output, so the process
        // cannot block on a full error pipe before waitFor. If the program is missing, start
        // throws IOException before any state changes.
        Process p = new ProcessBuilder("tesseract", "--version").redirectErrorStream(true).start();
        String version = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit leaves the previous folder in place and puts the program's output into
        // the message.
        if (p.waitFor() != 0) {
            throw new IOException("tesseract does not run: " + version);
        }
        datapath = tessdataPath;
        // Only the first line of the version output is logged; \\R matches any kind of line break.
        logger.info("Tesseract engine " + version.split("\\R", 2)[0] + ", tessdata " + tessdataPath);
    }
}
