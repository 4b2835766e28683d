/*
 * Renders single PDF pages through a PDFium renderer as grayscale JPX or binary images. Callers
 * get a PageHandle for a file, password and page number, then ask the handle for an image. The
 * handle forwards to this extractor, which passes the stored values to the renderer. When the
 * renderer is a private instance, every file handed out is remembered so close() can release it;
 * the shared singleton's files are left open.
 */
package daltetec.pdf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import scanclient.model.pdf.PDFiumLibrary;
import scanclient.model.pdf.PdfRenderer_PDFium;

class AltPdfExtractor {
    private final PdfRenderer_PDFium _pdfium;
    private final boolean _closeDocs;
    /**
     * Files to release in close(); it is filled only when _closeDocs is true.
     */
    private List<File> openFiles = new ArrayList<>();

    class PageHandle {

        private final int pageNo;
        private final File pdfFile;
        private final String pdfPasswd;

        private PageHandle(File pdfFile, String pdfPasswd, int pageNo) {
            this.pdfFile = pdfFile;
            this.pdfPasswd = pdfPasswd;
            this.pageNo = pageNo;
        }

        BufferedImage getJPXGrayscaleImage(int widthPts, int heightPts, int qualityPct) throws PDFiumLibrary.PDFiumLibraryException {
            return AltPdfExtractor.this.getJPXGrayscaleImage(this, widthPts, heightPts, qualityPct);
        }

        BufferedImage getBinaryImage(int widthPts, int heightPts, int dpi) throws PDFiumLibrary.PDFiumLibraryException {
            return AltPdfExtractor.this.getBinaryImage(this, widthPts, heightPts, dpi);
        }

    }

    /**
     * A shared singleton is not owned here, so its documents are not closed; a private renderer's
     * documents are.
     */
    AltPdfExtractor() {
        if(PdfRenderer_PDFium.isUsingSingleton()) {
            _pdfium = PdfRenderer_PDFium.getInstance();
            _closeDocs = false;
        }
        else {
            _pdfium = new PdfRenderer_PDFium(null);
            _closeDocs = true;
        }
    }

    PageHandle getPageHandle(final File pdfFile, final String pdfPassword, final int pageNo) {
        try {
            if (_closeDocs) {
                openFiles.add(pdfFile);
            }
        } catch (PDFiumLibrary.PDFiumLibraryException e) {
            throw e;
        }

        return new PageHandle(pdfFile, pdfPassword, pageNo);
    }

    BufferedImage getJPXGrayscaleImage(final PageHandle pageHandle, int widthPts, int heightPts, int qualityPct) throws PDFiumLibrary.PDFiumLibraryException {
        return _pdfium.getJPX(pageHandle.pdfFile, pageHandle.pdfPasswd, pageHandle.pageNo, widthPts, heightPts, qualityPct);
    }

    BufferedImage getBinaryImage(final PageHandle pageHandle, int widthPts, int heightPts, int dpi) throws PDFiumLibrary.PDFiumLibraryException {
        return _pdfium.getBinary(pageHandle.pdfFile, pageHandle.pdfPasswd, pageHandle.pageNo, widthPts, heightPts, dpi);
    }

    /**
     * Closes each recorded file in the order its handle was requested, and does nothing for the
     * singleton renderer.
     */
    void close() {
        if(_closeDocs) {
            openFiles.forEach((f) -> {
                _pdfium.closePdfFile(f);
            });
        }
    }

}
