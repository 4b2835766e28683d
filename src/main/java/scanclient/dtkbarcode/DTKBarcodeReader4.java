/*
 * Loads a native barcode library once per process and records in a volatile flag whether that
 * worked, so callers check isAvailable after init before using the reader.
 */
package scanclient.dtkbarcode;

import org.apache.log4j.Logger;

/**
 * Access to the DTK barcode reader, a native library of the host (not shipped with the client).
 */
public class DTKBarcodeReader4 {

    private static final Logger logger = Logger.getLogger(DTKBarcodeReader4.class);

    /** Name of the native library. */
    public static final String LIBRARY = "DTKBarReader";

    private static volatile boolean available;

    private DTKBarcodeReader4() {
    }

    /** Loads the native reader library; barcode reading with DTK stays unavailable if it is missing. */
    public static synchronized void init() {
        // A successful load is not repeated; after a failed load, a later call tries again.
        if (available) {
            return;
        }
        try {
            System.loadLibrary(LIBRARY);
            available = true;
        } catch (UnsatisfiedLinkError e) {
            logger.warn("DTK barcode reader library not available: " + e.getMessage());
        }
    }

    public static boolean isAvailable() {
        return available;
    }
}
