/*
 * Checked exception for page content that cannot be redacted.
 */
package daltetec.pdf;

/**
 * A page part that cannot be redacted (e.g. an image of an unsupported kind).
 */
public class PdfRedactionException extends Exception {
    private static final long serialVersionUID = 1L;

    public PdfRedactionException(String message) {
        super(message);
    }
}
