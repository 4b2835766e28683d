package scanclient.util;

import com.miriria.tc.model.object.RasterizationImportOptions;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

import scanclient.model.pdf.Pdf2Tiff;

import daltetec.pdf.PdfExplorer;
import daltetec.pdf.PdfPageInfo;

/**
 * Reads PDF pages through the shared Pdf2Tiff instance, or flags the file for import as an eDoc.
 */
public class PDFReader extends Reader implements AutoCloseable {

	private static Logger logger = Logger.getLogger(PDFReader.class);
	private final String path;
	// Denotes if the file must be imported as EDoc
	private boolean isFile = false;

	public PDFReader(String path, RasterizationImportOptions options) {
		this.path = path;
		// Options go to the shared instance, so the most recently constructed reader's options
		// apply to every reader.
		Pdf2Tiff.getInstance().setPdfImportOptions(options);
	}

	@Override
	public BufferedImage getImage(int index, File file, boolean preferNoScale) throws IOException {
		return Pdf2Tiff.getInstance().get(index,file, preferNoScale);
	}
	
	@Override
	public boolean isFile() {
		return isFile;
	}

	@Override
	public boolean isSingleImage() {
		return false;
	}

	@Override
	public boolean isCombo() {
		return false;
	}

	@Override
	public void open() throws IOException {
		// Any failure here, including from Pdf2Tiff.open, flags the file as eDoc instead of
		// throwing.
		try (PdfExplorer explorer = new PdfExplorer(path, "")) {
			// If PDF file contains any attachments, then import will be
			// done as eDoc file
			if (explorer.hasFileAttachments()) {
				logger.debug(String.format("PDF file %s contains file attachments. Will treat as eDoc", path));
				isFile = true;
			} else {
				int pageCount = explorer.getPageCount();
				for (int i = 0; i < pageCount; i++) {
					PdfPageInfo pdfPageInfo = explorer.getPdfPageInfo(i);
					// If PDF file contains XFA forms, then import will be done
					// as eDoc file
					if (pdfPageInfo.isXfaForm()) {
						logger.debug(String.format("PDF file %s has XFA form at page %d. Will treat as eDoc", path, i + 1));
						isFile = true;
						// Returning early skips Pdf2Tiff.open, so image and DPI calls are not
						// backed by this file.
						return;
					}

					// If any page has file attachments, then import will be
					// done as eDoc file
					if (pdfPageInfo.isHasFileAttachments()) {
						logger.debug(String.format("PDF file %s contains file attachments. Will treat as eDoc", path, i + 1));
						isFile = true;
						return;
					}
				}

				// Reached only when no page is XFA or has attachments; a PDF with zero pages is
				// also opened here.
				Pdf2Tiff.getInstance().open(path);
			}
		} catch (Exception e) {
			// If the PDF file cannot be opened, treat it as eDoc document
			logger.warn(String.format("Failed to open pdf file %s. Will treat as eDoc", path), e);
			isFile = true;
		}
	}

	@Override
	public void close() {
		// Closes the shared instance, whatever file it currently holds.
		Pdf2Tiff.getInstance().close();
	}

	@Override
	public double getDpiX() {
		return Pdf2Tiff.getInstance().getDpiX();
	}

	@Override
	public double getDpiY() {
		return Pdf2Tiff.getInstance().getDpiY();
	}

	@Override
	public File getSaveFile() {
		return Pdf2Tiff.getInstance().getSaveFile();
	}

	@Override
	public boolean applyImageImportOptions() {
		return false;
	}

}
