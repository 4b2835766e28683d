/*
 * Checked exception for failures of text recognition or of turning its output into results; it
 * carries a message, a cause, or both.
 */
package daltetec.extract;

/**
 * Failure of an OCR engine or of converting its result.
 */
public class OcrException extends Exception {
    private static final long serialVersionUID = 1L;

    public OcrException(String message) {
        super(message);
    }

    public OcrException(String message, Throwable cause) {
        super(message, cause);
    }

    public OcrException(Throwable cause) {
        super(cause);
    }
}
