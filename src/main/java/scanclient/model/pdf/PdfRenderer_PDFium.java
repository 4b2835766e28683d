/*
 * Renders single pages of PDF files with PDFBox and keeps each opened document in a map keyed by
 * its file. Later calls for the same file reuse that document until closePdfFile removes and
 * closes it. getJPX and getBinary both go through open and then render. Access to the map is
 * guarded by the renderer's lock, and each render is guarded by its document's lock. The static
 * singleton is set or cleared by initSingleton and read by getInstance and isUsingSingleton.
 */
package scanclient.model.pdf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Renders single PDF pages as gray or binary images, keeping the opened documents until they are
 * closed. One shared instance can be set up with {@link #initSingleton(String, boolean)}. The
 * PDFium library is not part of this build: pages are rendered with PDFBox.
 */
public class PdfRenderer_PDFium {

	/**
	 * Null when no shared instance is used; getInstance then returns null.
	 */
	private static PdfRenderer_PDFium singleton;

	/**
	 * One open document per file. A password matters only on the first open of a file, because
	 * later calls return the cached document and ignore the password.
	 */
	private final Map<File, PDDocument> docs = new HashMap<File, PDDocument>();

	/**
	 * @param libraryPath folder of the native PDFium library; not used, as PDFBox renders
	 */
	public PdfRenderer_PDFium(String libraryPath) {
	}

	/**
	 * @param useSingleton whether all users share the instance made now
	 */
	public static synchronized void initSingleton(String libraryPath, boolean useSingleton) {
		// When useSingleton is false the shared instance is cleared, so isUsingSingleton reports
		// false from then on.
		singleton = useSingleton ? new PdfRenderer_PDFium(libraryPath) : null;
	}

	public static synchronized boolean isUsingSingleton() {
		return singleton != null;
	}

	public static synchronized PdfRenderer_PDFium getInstance() {
		return singleton;
	}

	private synchronized PDDocument open(File pdf, String password) {
		// The whole lookup-or-load runs under the renderer's lock, so two threads opening the same
		// file get one shared document and never load it twice.
		PDDocument d = docs.get(pdf);
		if (d == null) {
			try {
				// A null password opens the file without one. A load failure surfaces as the
				// unchecked PDFiumLibraryException, and nothing is stored for that file.
				d = password == null ? PDDocument.load(pdf) : PDDocument.load(pdf, password);
			} catch (IOException ex) {
				throw new PDFiumLibrary.PDFiumLibraryException("Cannot open " + pdf, ex);
			}
			docs.put(pdf, d);
		}
		return d;
	}

	private BufferedImage render(File pdf, String password, int pageNo, int widthPts, ImageType type, float dpi) {
		PDDocument d = open(pdf, password);
		try {
			// A document is used by one thread at a time. Pages of different files can still
			// render in parallel, because the lock is the document and not the renderer.
			synchronized (d) {
				return new PDFRenderer(d).renderImageWithDPI(pageNo, dpi, type);
			}
		} catch (IOException ex) {
			throw new PDFiumLibrary.PDFiumLibraryException("Cannot render page " + pageNo + " of " + pdf, ex);
		}
	}

	/**
	 * The page as a gray image of the given width in points (one pixel a point).
	 */
	public BufferedImage getJPX(File pdf, String password, int pageNo, int widthPts, int heightPts, int qualityPct) {
		// At 72 dpi one pixel matches one point, so a page 595 points wide comes out 595 pixels
		// wide.
		return render(pdf, password, pageNo, widthPts, ImageType.GRAY, 72f);
	}

	/**
	 * The page as a binary image at the given resolution.
	 */
	public BufferedImage getBinary(File pdf, String password, int pageNo, int widthPts, int heightPts, int dpi) {
		return render(pdf, password, pageNo, widthPts, ImageType.BINARY, dpi);
	}

	public synchronized void closePdfFile(File pdf) {
		// The document is removed before it is closed, so the next call for this file loads it
		// again; a failing close is ignored.
		PDDocument d = docs.remove(pdf);
		if (d != null) {
			try {
				d.close();
			} catch (IOException ex) {
				// already unusable
			}
		}
	}
}
