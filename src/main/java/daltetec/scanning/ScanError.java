/*
 * Plain outcome constants with no data; NONE is the value every event starts with.
 */
package daltetec.scanning;

/**
 * Outcome of acquiring pages and of the listeners' handling of them.
 */
public enum ScanError {
    NONE, EXCEPTION, USER_CANCELLATION, SCAN_ABORTED, BATCH_COULD_NOT_CLOSE
}
