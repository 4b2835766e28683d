/*
 * Holds the PDF rasteriser for the PDFium setting. Pages are rendered exactly as by Pdf2Tiff, and
 * initialize() only loads the PDFium library.
 */
package scanclient.model.pdf;

/**
 * PDF rasteriser chosen when the PDFium library is used for PDF rendering; it needs the native
 * library loaded by {@link #initialize()}. The PDFium renderer is not part of this build, so
 * pages are rendered like {@link Pdf2Tiff} (PDFBox).
 */
public class Pdf2Tiff_PDFium extends Pdf2Tiff {

	/**
	 * Loads the PDFium library; fails with PDFiumLibraryException where it is not installed.
	 */
	public static void initialize() {
		PDFiumLibrary.load();
	}
}
