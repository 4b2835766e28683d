/*
 * Loads the native PDFium library on first use and reports a missing library as an unchecked
 * exception.
 */
package scanclient.model.pdf;

/**
 * Access to the native PDFium library. The library is loaded from the java.library.path
 * ("pdfium"); where it is not installed, using it fails with {@link PDFiumLibraryException}.
 */
public class PDFiumLibrary {

	/**
	 * A failure of the PDFium library.
	 */
	public static class PDFiumLibraryException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public PDFiumLibraryException(String message) {
			super(message);
		}

		public PDFiumLibraryException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	private static boolean loaded;

	/**
	 * Loads the native library once.
	 */
	public static synchronized void load() {
		// Because the method is synchronized, concurrent first calls load the library only once.
		// After a failure, loaded stays false, so every later call tries again and throws again.
		if (!loaded) {
			try {
				System.loadLibrary("pdfium");
				loaded = true;
			} catch (UnsatisfiedLinkError ex) {
				throw new PDFiumLibraryException("The PDFium library is not installed", ex);
			}
		}
	}
}
