/*
 * Converts page images between formats. It splits PDFs and multipage TIFFs into single-page TIFF
 * files, and joins single-page TIFFs into one multipage TIFF or one PDF, with optional Tesseract
 * or Nuance OCR text. It also pulls single pages out as images or files and reports page counts
 * and sizes. Public methods choose a path by file type, sort varargs import options by class with
 * DEFAULT filling any gap, and wrap IPage arrays into per-page PageInfoEx objects before
 * delegating to scanclient.util.ImageUtils, Pdf2Tiff, ImageImportReader or ImageOutputUtils. Each
 * Pdf2Tiff instance is configured, opened, used and closed within one call.
 */
package com.miriria.tc.utils;

import com.github.jaiimageio.plugins.tiff.TIFFImageWriteParam;
import com.miriria.tc.model.object.IPage;
import com.miriria.tc.model.object.ImageImportOptions;
import com.miriria.tc.model.object.NuanceOcrConfig;
import com.miriria.tc.model.object.RasterizationImportOptions;
import com.miriria.tc.model.object.RenditionInfo;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import scanclient.model.ImportOptions;
import scanclient.model.NodeMetaData;
import scanclient.model.Page;
import scanclient.model.annotations.Annotation;
import scanclient.model.pdf.Pdf2Tiff;
import scanclient.tc.model.objectimpl.TCNode;
import scanclient.util.FileType;
import scanclient.util.FileUtils;
import scanclient.util.ImageImportReader;
import scanclient.util.MultipageToTifsProgressCB;

import daltetec.model.ocr.OcrPageInfo;
import daltetec.model.release.ImageOutputUtils;
import daltetec.model.release.TesseractOcrConfig;
import daltetec.util.SafeMethods;

/**
 * Static helpers only; the one piece of shared state is the public TIFF_TAG_SOFTWARE field.
 */
public class ImageUtils {

    /**
     * Software tag passed to the writers by tifsToMultiTif and by the private tifsToPdf. It is
     * public and not final, so a change by any caller affects every later conversion in the
     * process.
     */
    public static String TIFF_TAG_SOFTWARE = "ExampleSoft";

    //if ImageImportOptions is null - DEFAULT options will be used
    //similarly if RasterizationImportOptions is null - DEFAULT options will be used
    static public File[] imageFileToTifs(File imageFile,
                                         FileType fileType,
                                         File outputDir,
                                         MultipageToTifsProgressCB progressHandler,
                                         ImportOptions... opts) throws Exception {
        // A null type is resolved by detecting it from the file; a non-null type is used as given,
        // without checking it against the file's contents.
        if (fileType == null) {
            fileType = FileType.detect(imageFile);
        }

        // PDF pages are rasterized with the options found in opts, and progressHandler is told
        // about each page.
        if (fileType == FileType.PDF) {
            return pdfToTifs(imageFile, outputDir, progressHandler, opts);
        }
        if (fileType == FileType.TIF) {
            // Passes null, true and 1 in the positions the other overload fills with nameFormat,
            // allowExisting and idxOffset. The opts are not used for TIFF input.
            List<File> files = scanclient.util.ImageUtils.multiTifToTiffs(imageFile, outputDir, null, true, 1,
                    progressHandler);
            // Copies the list into an array of exactly its size; an empty list gives an empty
            // array.
            File rv[] = new File[files.size()];
            files.toArray(rv);
            return rv;
        }
        // Every type other than PDF and TIF ends here, so callers must catch this for other
        // images.
        throw new UnsupportedOperationException("Unsupported file type: " + fileType);
    }

    static public File[] imageFileToTifs(File imageFile,
                                         FileType fileType,
                                         File outputDir,
                                         String nameFormat,
                                         boolean allowExisting,
                                         int idxOffset,
                                         ImportOptions... opts) throws Exception {
        // Same dispatch as the progress overload, except that the caller controls the naming and
        // numbering of split TIFF pages, and nothing reports progress.
        if (fileType == null) {
            fileType = FileType.detect(imageFile);
        }

        if (fileType == FileType.PDF) {
            // For PDFs, nameFormat, allowExisting and idxOffset are not used: pdfToTifs names each
            // page file from the PDF name plus a 1-based page number.
            return pdfToTifs(imageFile, outputDir, null, opts);
        }
        if (fileType == FileType.TIF) {
            List<File> files = scanclient.util.ImageUtils.multiTifToTiffs(imageFile, outputDir, nameFormat,
                    allowExisting, idxOffset, null);
            File rv[] = new File[files.size()];
            files.toArray(rv);
            return rv;
        }
        throw new UnsupportedOperationException("Unsupported file type: " + fileType);
    }

    /**
     * @param bwCompr    name of a {@link ImageOutputUtils.TifCompression} constant
     * @param clrCompr   name of a {@link ImageOutputUtils.TifCompression} constant
     * @param burnAnnotations if true annotations from the iPages will be burned into the image
     * @param iPages optional parameter - properties from iPages[i] will be set to resultant multipage file
     * @throws Exception
     */
    public static void tifsToMultiTif(File[] inputFiles,
                                      File outputFile,
                                      String bwCompr,
                                      String clrCompr,
                                      float jpegQuality,
                                      boolean binaryOnly,
                                      boolean binaryDithering,
                                      boolean burnAnnotations,
                                      IPage[] iPages) throws Exception {
        // iPages is optional, but when given it must line up one-to-one with inputFiles, because
        // each page info below reads iPages at its own file's index.
        if (iPages != null) {
            if (iPages.length != inputFiles.length) {
                throw new RuntimeException("length of iPages array must be equals to length inputFiles array");
            }
        }

        int len = inputFiles.length;
        // One PageInfoEx per input file supplies the writer with that page's dpi, title and
        // annotations.
        final ImageOutputUtils.PageInfoEx[] pageInfoExArr = new ImageOutputUtils.PageInfoEx[len];
        for (int i = 0; i < len; i++) {
            // Effectively final copy of the loop index, so the anonymous class can capture it.
            final int j = i;
            ImageOutputUtils.PageInfoEx pie = new ImageOutputUtils.PageInfoEx() {
                // The dpi is read from the file once, when the page info is built inside the loop.
                // An IOException here therefore stops the method before saveAsMultipageTIFF_IIO is
                // called.
                double[] dpi = ImageUtils.getSinglePageTifDpi(inputFiles[j]);

                @Override
                public double getDpiX() {
                    // A file dpi above 1 wins; otherwise the page's own dpi is used, or
                    // DEFAULT_DPI when no pages were given. For example, a file reporting {0, 0}
                    // with iPages[j] at 300 yields 300. A page dpi of zero or less is returned as
                    // it is here.
                    return dpi[0] > 1 ? dpi[0] : iPages == null ?
                            ImageOutputUtils.DEFAULT_DPI : iPages[j].getDpiX();
                }

                @Override
                public double getDpiY() {
                    return dpi[1] > 1 ? dpi[1] : iPages == null ?
                            ImageOutputUtils.DEFAULT_DPI : iPages[j].getDpiY();
                }

                @Override
                public String getTitle() {
                    // The title comes from the matching page when pages are given, otherwise it is
                    // empty.
                    return iPages == null ? "" : iPages[j].getTitle();
                }

                @Override
                public boolean isEDoc() {
                    return false;
                }

                @Override
                public List<Annotation> getAnnotations() {
                    // IPage.getAnnotations serves only as the null check; the list returned comes
                    // from the wrapped Page. Each given IPage must therefore be a TCNode wrapping
                    // a Page, or a ClassCastException is thrown when the writer asks for
                    // annotations.
                    if (iPages != null && iPages.length > j && iPages[j].getAnnotations() != null) {
                        TCNode n = (TCNode) iPages[j];
                        Page p = (Page) n.getWrappedObject();
                        return p.getAnnotations();
                    }
                    return null;
                }

                @Override
                public List<NodeMetaData> getNodeMetaData() {
                    // No page gets node metadata, OCR data or a bookmark from this adapter.
                    return Collections.EMPTY_LIST;
                }

                @Override
                public OcrPageInfo getOcrData(String profileName) throws IOException {
                    return null;
                }

                @Override
                public String getBookmark() {
                    return null;
                }
            };
            pageInfoExArr[i] = pie;
        }

        // Compression names must exactly match TifCompression constant names. Enum.valueOf throws
        // IllegalArgumentException for any other name and NullPointerException for null.
        ImageOutputUtils.saveAsMultipageTIFF_IIO(inputFiles, outputFile, pageInfoExArr,
                ImageOutputUtils.TifCompression.valueOf(bwCompr),
                ImageOutputUtils.TifCompression.valueOf(clrCompr),
                burnAnnotations ? ImageOutputUtils.AnnotationsOutput.BURN : ImageOutputUtils.AnnotationsOutput.NOBURN,
                jpegQuality,
                binaryOnly,
                binaryDithering,
                false,
                null,
                null,
                TIFF_TAG_SOFTWARE,
                null);
    }

    /**
     * @param bwCompr    name of a {@link ImageOutputUtils.TifCompression} constant
     * @param clrCompr   name of a {@link ImageOutputUtils.TifCompression} constant
     * @param burnAnnotations if true annotations from the iPages will be burned into the image
     * @param iPages optional parameter - properties from iPages[i] will be set to resultant pdf file
     * @throws Exception
     */
    public static void tifsToPdf(File[] inputFiles,
                                 File outputFile,
                                 String bwCompr,
                                 String clrCompr,
                                 float jpegQuality,
                                 boolean binaryOnly,
                                 boolean binaryDithering,
                                 boolean burnAnnotations,
                                 IPage[] iPages) throws Exception {
        // Plain image PDF with no OCR, so the private overload gets null extra settings.
        ImageOutputUtils.ImageFormat pdfType = ImageOutputUtils.ImageFormat.PDF;

        tifsToPdf(inputFiles, outputFile, pdfType, null, bwCompr, clrCompr, jpegQuality, binaryOnly, binaryDithering,
                burnAnnotations, iPages);
    }

    /**
     * @param bwCompr      name of a {@link ImageOutputUtils.TifCompression} constant
     * @param clrCompr     name of a {@link ImageOutputUtils.TifCompression} constant
     * @param burnAnnotations if true annotations from the iPages will be burned into the image
     * @param iPages          optional parameter - properties from iPages[i] will be set to resultant pdf file
     * @param ocrLanguage    OCR language(s), parsed by {@link TesseractOcrConfig#languagesFromString(String)}
     * @throws Exception
     */
    public static void tifsToSearchablePdf(File[] inputFiles,
                                           File outputFile,
                                           String bwCompr,
                                           String clrCompr,
                                           float jpegQuality,
                                           boolean binaryOnly,
                                           boolean binaryDithering,
                                           boolean burnAnnotations,
                                           IPage[] iPages,
                                           String ocrLanguage) throws Exception {
        // Same as the overload with properties, passing null Tesseract properties.
        tifsToSearchablePdf(inputFiles, outputFile, bwCompr, clrCompr, jpegQuality, binaryOnly, binaryDithering,
                burnAnnotations, iPages, ocrLanguage, null);
    }

    /**
     * @param bwCompr      name of a {@link ImageOutputUtils.TifCompression} constant
     * @param clrCompr     name of a {@link ImageOutputUtils.TifCompression} constant
     * @param burnAnnotations if true annotations from the iPages will be burned into the image
     * @param iPages          optional parameter - properties from iPages[i] will be set to resultant pdf file
     * @param ocrLanguage    OCR language(s), parsed by {@link TesseractOcrConfig#languagesFromString(String)}
     * @param ocrProperties  Tesseract properties
     * @throws Exception
     */
    public static void tifsToSearchablePdf(File[] inputFiles,
                                           File outputFile,
                                           String bwCompr,
                                           String clrCompr,
                                           float jpegQuality,
                                           boolean binaryOnly,
                                           boolean binaryDithering,
                                           boolean burnAnnotations,
                                           IPage[] iPages,
                                           String ocrLanguage,
                                           Properties ocrProperties) throws Exception {
        // Language string and properties go into a Tesseract config, which reaches the writer as
        // the untyped otherSettings argument.
        TesseractOcrConfig ocrConfig = new TesseractOcrConfig();
        ocrConfig.setLanguages(TesseractOcrConfig.languagesFromString(ocrLanguage));
        ocrConfig.setTesseractProperties(ocrProperties);
        tifsToPdf(inputFiles, outputFile, ImageOutputUtils.ImageFormat.PDFplusTEXT_TESSERACT, ocrConfig, bwCompr, clrCompr,
                jpegQuality, binaryOnly, binaryDithering, burnAnnotations, iPages);
    }

    /**
     * @param bwCompr      name of a {@link ImageOutputUtils.TifCompression} constant
     * @param clrCompr     name of a {@link ImageOutputUtils.TifCompression} constant
     * @param burnAnnotations if true annotations from the iPages will be burned into the image
     * @param iPages          optional parameter - properties from iPages[i] will be set to resultant pdf file
     * @param pdfa            if pdf/a format required
     * @param ocrSettings     nuance OCR settings
     * @throws Exception
     */
    public static void tifsToSearchablePdf_nuance(File[] inputFiles,
                                                  File outputFile,
                                                  String bwCompr,
                                                  String clrCompr,
                                                  boolean binaryOnly,
                                                  boolean binaryDithering,
                                                  boolean burnAnnotations,
                                                  IPage[] iPages,
                                                  boolean pdfa,
                                                  NuanceOcrConfig ocrSettings) throws Exception {
        // pdfa chooses between the PDF/A and the plain PDF variant of Nuance OCR output.
        ImageOutputUtils.ImageFormat fmt =
                pdfa ? ImageOutputUtils.ImageFormat.PDFplusTEXTPDFA_NUANCE : ImageOutputUtils.ImageFormat.PDFplusTEXT_NUANCE;
        // This overload takes no JPEG quality, so it is fixed at 1.0.
        tifsToPdf(inputFiles, outputFile, fmt, ocrSettings, bwCompr, clrCompr,
                1.0f /*jpegQuality*/, binaryOnly, binaryDithering, burnAnnotations, iPages);
    }

    /**
     * Shared back end of the public PDF methods. It checks the format, builds per-page info and
     * hands everything to saveImageFiles. otherSettings carries the format's own config (a
     * TesseractOcrConfig, a NuanceOcrConfig or null) and is passed on untyped, so it must match
     * pdfFormat.
     */
    private static void tifsToPdf(File[] inputFiles, File outputFile, final ImageOutputUtils.ImageFormat pdfFormat,
                                  final Object otherSettings, String bwCompr, String clrCompr, float jpegQuality, boolean binaryOnly,
                                  boolean binaryDithering, boolean burnAnnotations, IPage[] iPages) throws Exception {

        // Only the six PDF formats listed are accepted. A null pdfFormat passes every comparison
        // and then fails with NullPointerException while the message is built.
        if (pdfFormat != ImageOutputUtils.ImageFormat.PDF && pdfFormat != ImageOutputUtils.ImageFormat.PDFA1b &&
                pdfFormat != ImageOutputUtils.ImageFormat.PDFA3b &&
                pdfFormat != ImageOutputUtils.ImageFormat.PDFplusTEXT_TESSERACT &&
                pdfFormat != ImageOutputUtils.ImageFormat.PDFplusTEXTPDFA_NUANCE &&
                pdfFormat != ImageOutputUtils.ImageFormat.PDFplusTEXT_NUANCE) {
            throw new IllegalArgumentException("Illegal format " + pdfFormat.toString());
        }

        // Same one-to-one length rule as in tifsToMultiTif, checked before any file is read.
        if (iPages != null) {
            if (iPages.length != inputFiles.length) {
                throw new RuntimeException("length of iPages array must be equals to length inputFiles array");
            }
        }

        int len = inputFiles.length;
        final ImageOutputUtils.PageInfoEx[] pageInfoExArr = new ImageOutputUtils.PageInfoEx[len];
        for (int i = 0; i < len; i++) {
            final int j = i;
            ImageOutputUtils.PageInfoEx pie = new ImageOutputUtils.PageInfoEx() {
                double[] dpi = ImageUtils.getSinglePageTifDpi(inputFiles[j]);

                @Override
                public double getDpiX() {
                    // Fallback chain: a file dpi above 1, else a positive page dpi, else 72. For
                    // example, a file reporting {0, 0} with no pages, or with a page dpi of 0,
                    // gives 72.
                    return dpi[0] > 1 ? dpi[0] : iPages == null || (iPages[j].getDpiX() <= 0) ? 72 : iPages[j].getDpiX();
                }

                @Override
                public double getDpiY() {
                    return dpi[1] > 1 ? dpi[1] : iPages == null || (iPages[j].getDpiY() <= 0) ? 72.0 : iPages[j].getDpiY();
                }

                @Override
                public String getTitle() {
                    // PDF output always gets an empty title, even when pages are given.
                    return "";
                }

                @Override
                public boolean isEDoc() {
                    return false;
                }

                @Override
                public List<Annotation> getAnnotations() {
                    // As in tifsToMultiTif, each given IPage must be a TCNode wrapping a Page for
                    // its annotations to be read.
                    if (iPages != null && iPages.length > j && iPages[j].getAnnotations() != null) {
                        TCNode n = (TCNode) iPages[j];
                        Page p = (Page) n.getWrappedObject();
                        return p.getAnnotations();
                    }
                    return null;
                }

                @Override
                public List<NodeMetaData> getNodeMetaData() {
                    return Collections.EMPTY_LIST;
                }

                @Override
                public OcrPageInfo getOcrData(String profileName) throws IOException {
                    return null;
                }

                @Override
                public String getBookmark() {
                    return null;
                }
            };
            pageInfoExArr[i] = pie;
        }

        // saveImageFiles takes an array of outputs; here it gets a one-element array holding
        // outputFile.
        ImageOutputUtils.saveImageFiles(inputFiles,
                new File[]{outputFile},
                pageInfoExArr,
                pdfFormat,
                ImageOutputUtils.TifCompression.valueOf(bwCompr),
                ImageOutputUtils.TifCompression.valueOf(clrCompr),
                burnAnnotations ? ImageOutputUtils.AnnotationsOutput.BURN : ImageOutputUtils.AnnotationsOutput.NOBURN,
                jpegQuality,
                binaryOnly,
                binaryDithering,
                false, //boolean preserveMetadata,
                otherSettings,
                null,
                null,
                null,
                null,
                TIFF_TAG_SOFTWARE);
    }

    /**
     * Rasterizes at a caller-chosen dpi. Only pOpt is passed on, so image import options fall back
     * to ImageImportOptions.DEFAULT.
     */
    public static File[] pdfToTifs(File pdfFile, File outputDir, int dpi, MultipageToTifsProgressCB CB) throws Exception {
        RasterizationImportOptions pOpt = new RasterizationImportOptions();

        // A dpi of zero or less is rejected before any file is opened.
        if (dpi <= 0) {
            throw new RuntimeException("dpi cannot be less or equal to zero");
        } else {
            pOpt.setDpi(dpi);
        }

        return pdfToTifs(pdfFile, outputDir, CB, pOpt);
    }

    public static File[] pdfToTifs(File pdfFile, File outputDir, MultipageToTifsProgressCB CB) throws Exception {
        // A freshly built options object is passed rather than RasterizationImportOptions.DEFAULT,
        // so its constructor defaults apply.
        final RasterizationImportOptions pOpt = new RasterizationImportOptions();
        return pdfToTifs(pdfFile, outputDir, CB, pOpt);
    }

    //if ImageImportOptions is null - DEFAULT options will be used
    //similarly if RasterizationImportOptions is null - DEFAULT options will be used
    public static File[] pdfToTifs(File pdfFile, File outputDir, MultipageToTifsProgressCB CB,
            ImportOptions... opts) throws Exception {
        // Core PDF splitter: it renders page by page into numbered TIFFs in outputDir, collects
        // them in rv, and closes the rasterizer in finally.
        Pdf2Tiff p2t = Pdf2Tiff.getInstance();
        List<File> rv = new ArrayList<>();
        try {
            ImageImportOptions iOpt = null;
            RasterizationImportOptions pOpt = null;
            // The last option of each class wins. Null entries and entries of other ImportOptions
            // classes are skipped, since instanceof is false for them.
            if (opts != null) {
                for (ImportOptions io : opts) {
                    if ((Object) io instanceof ImageImportOptions) {
                        iOpt = (ImageImportOptions) (Object) io;
                    } else if (io instanceof RasterizationImportOptions) {
                        pOpt = (RasterizationImportOptions) io;
                    }
                }
            }

            // Any option not supplied falls back to the matching DEFAULT instance.
            p2t.setImageImportOptions(iOpt == null ?
                    ImageImportOptions.DEFAULT : iOpt);
            p2t.setPdfImportOptions(pOpt == null ?
                    RasterizationImportOptions.DEFAULT : pOpt);

            p2t.open(pdfFile.getAbsolutePath());
            int total = p2t.getNumOfPages();

            for (int i = 0; i < total; i++) {
                // An interrupt stops the loop between pages and returns the files written so far,
                // without deleting them or throwing. The caller gets a shorter array, not an
                // error, and the interrupt flag stays set.
                if (Thread.currentThread().isInterrupted()) {
                    return rv.toArray(new File[0]);
                }
                if (CB != null) {
                    // Progress is reported before each page is rendered, with a 1-based page
                    // number, e.g. 1 of 3 for the first page.
                    CB.progress(i + 1, total);
                }
                // Page index i is 0-based. No save file is given here, so the page is written by
                // saveTiff below.
                BufferedImage bImg = p2t.get(i, null, true);
                String pdfName = FileUtils.removeFileExtension(pdfFile.getName());
                // Name is base name plus 1-based page number, e.g. index 0 of scan.pdf gives
                // scan_1.tif. The name then goes through FileUtils.uniqueFilename, and the
                // returned name is the one used.
                File f = new File(outputDir, pdfName + "_" + (i + 1) + ".tif");
                f = FileUtils.uniqueFilename(f);
                // Saved at quality 1.0 with the dpi the rasterizer reports after rendering.
                scanclient.util.ImageUtils.saveTiff(f, bImg, null, 1.0f, (float) p2t.getDpiX(), (float) p2t.getDpiY());
                rv.add(f);
            }
            return rv.toArray(new File[0]);
        } catch (Throwable ex) {
            // remove partially written output
            for (File f : rv) {
                // The result of delete is ignored; cleanup goes on for the rest of the list either
                // way.
                f.delete();
            }
            // Rethrown unchanged. Because the catch parameter is effectively final, Java's precise
            // rethrow lets a caught Throwable leave a method that declares only Exception.
            throw ex;
        } finally {
            // Runs after success, after the interrupt return and after a failure alike.
            p2t.close();
        }
    }

    //if ImageImportOptions is null - DEFAULT options will be used
    //similarly if RasterizationImportOptions is null - DEFAULT options will be used
    public static File extractPageAsTif(File imageFile, File outputDir, int pageNo, ImportOptions... opts) {
        // pageNo is 0-based, and the file name uses pageNo + 1, e.g. pageNo 2 of doc.tif gives
        // doc_3.tif before the uniqueness step.
        try {
            String outFileName = FileUtils.removeFileExtension(imageFile.getName());
            File outFile = new File(outputDir, outFileName + "_" + (pageNo + 1) + ".tif");
            outFile = FileUtils.uniqueFilename(outFile);

            ImageImportOptions iOpt = null;
            RasterizationImportOptions pOpt = null;
            if (opts != null) {
                for (ImportOptions io : opts) {
                    if ((Object) io instanceof ImageImportOptions) {
                        iOpt = (ImageImportOptions) (Object) io;
                    } else if (io instanceof RasterizationImportOptions) {
                        pOpt = (RasterizationImportOptions) io;
                    }
                }
            }

            // The type is always detected here, since this method takes no type argument.
            FileType fType = FileType.detect(imageFile);
            if (fType == FileType.PDF) {
                // For PDFs the method returns the outFile computed above and does not read the
                // holder.
                _extractPdfPageImage(imageFile, pageNo, outFile, iOpt, pOpt);
            } else {
                // For other types the reader reports where it saved the page, so outFile is
                // replaced by the holder's saveFile.
                BufferedImageHolder holder = _extractPageImage(imageFile, pageNo, outFile, iOpt);
                if (holder.bImg == null) {
                    throw new RuntimeException("failed to extract image");
                }
                outFile = holder.saveFile;
            }

            return outFile;
        } catch (Exception e) {
            // Every failure is wrapped in a new RuntimeException, including RuntimeExceptions
            // thrown above, which end up nested.
            throw new RuntimeException(e);
        }
    }

    public static BufferedImage extractPageImage(File imageFile, int pageNo) {
        // In-memory read: it passes null for both the save file and the import options.
        return _extractPageImage(imageFile, pageNo, null, null).bImg;
    }

    private static BufferedImageHolder _extractPageImage(File imageFile, int pageNo, File saveFile,
            ImageImportOptions iOpt) {
        ImageImportReader reader = null;
        try {
            // The reader is closed in finally even if open or getImage fails; when the constructor
            // itself throws, SafeMethods.close receives null.
            reader = new ImageImportReader(imageFile.getAbsolutePath(), iOpt, true);
            reader.open();
            BufferedImageHolder holder = new BufferedImageHolder();
            holder.bImg = reader.getImage(pageNo, saveFile, false);
            holder.metadata = reader.getTifMetadata();
            holder.saveFile = reader.getSaveFile();
            return holder;
        } catch (Exception e) {
            // RuntimeExceptions pass through unchanged; checked exceptions are wrapped.
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        } finally {
            SafeMethods.close(reader);
        }
    }

    /**
     * Result carrier for the two private extractors. The PDF path fills bImg, dpix and dpiy, while
     * the other path fills bImg, metadata and saveFile.
     */
    static class BufferedImageHolder {
        BufferedImage bImg;
        double dpix, dpiy;
        IIOMetadata metadata;
        File saveFile;
    }

    //if ImageImportOptions is null - DEFAULT options will be used
    //similarly if RasterizationImportOptions is null - DEFAULT options will be used
    public static BufferedImage extractPdfPageImage(File pdfFile, int pageNo, ImageImportOptions iOpt,
            RasterizationImportOptions pOpt) {
        // In-memory only: saveFile is null, so nothing is written to disk.
        return _extractPdfPageImage(pdfFile, pageNo, null, iOpt, pOpt).bImg;
    }

    private static BufferedImageHolder _extractPdfPageImage(File pdfFile, int pageNo, File saveFile,
            ImageImportOptions iOpt, RasterizationImportOptions pOpt) {
        // Same configure, open, render and close order as pdfToTifs, applied to a single page.
        Pdf2Tiff p2t = Pdf2Tiff.getInstance();
        try {
            p2t.setImageImportOptions(iOpt == null ?
                    ImageImportOptions.DEFAULT : iOpt);
            p2t.setPdfImportOptions(pOpt == null ? RasterizationImportOptions.DEFAULT : pOpt);
            p2t.open(pdfFile.getAbsolutePath());
            BufferedImageHolder holder = new BufferedImageHolder();
            holder.bImg = p2t.get(pageNo, saveFile, true);
            holder.dpix = p2t.getDpiX();
            holder.dpiy = p2t.getDpiY();
            // a file is wanted and the rasterizer did not write it itself
            if (saveFile != null && p2t.getSaveFile() == null) {
                scanclient.util.ImageUtils.saveTiff(saveFile, holder.bImg, null, 1.0f, holder.dpix, holder.dpiy);
            }
            return holder;
        } catch (IOException e) {
            // Only IOException is wrapped here; other exceptions propagate as they are.
            throw new RuntimeException(e);
        } finally {
            // The rasterizer is closed whether the page was rendered or not.
            SafeMethods.close(p2t);
        }

    }

    /**
     * Missing and empty files are rejected up front with a message naming the file. Like every
     * failure in this method, they are wrapped again by the catch below.
     */
    public static int getNumberOfPages(File imageFile) {
        try {
            if (!imageFile.exists()) {
                throw new RuntimeException("file does not exist: " + imageFile);
            }
            if (imageFile.length() == 0) {
                throw new RuntimeException("file is 0 bytes: " + imageFile);
            }
            FileType fType = FileType.detect(imageFile);
            // Starting value only; both switch branches overwrite it.
            int numImages = 1;
            switch (fType) {
                case PDF:
                    Pdf2Tiff p2t = Pdf2Tiff.getInstance();
                    try {
                        p2t.open(imageFile.getAbsolutePath());
                        numImages = p2t.getNumOfPages();
                    } finally {
                        SafeMethods.close(p2t);
                    }
                    break;
                default:
                    ImageReader imgReader = null;
                    ImageInputStream stream = null;
                    try {
                        String ext = FileUtils.extractFileExtension(imageFile.getName());
                        // The reader is chosen by the file name's suffix, not by its content. When
                        // no reader matches, next() throws NoSuchElementException, which the catch
                        // below wraps.
                        imgReader = ImageIO.getImageReadersBySuffix(ext).next();
                        stream = ImageIO.createImageInputStream(imageFile);
                        // seekForwardOnly is false and ignoreMetadata is true. ImageIO throws
                        // IllegalStateException from getNumImages(true) when seeking is forward
                        // only, because counting may have to scan the whole stream.
                        imgReader.setInput(stream, false, true);
                        numImages = imgReader.getNumImages(true);
                    } finally {
                        // Cleanup runs whether counting succeeded or not. reset and dispose are
                        // called reflectively through SafeMethods, and imgReader may still be null
                        // if no reader was found.
                        SafeMethods.close(stream);
                        SafeMethods.invoke(imgReader, "reset");
                        SafeMethods.invoke(imgReader, "dispose");
                        imgReader = null;
                        stream = null;
                    }
            }
            return numImages;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    //@return {dpix, dpiy}
    public static double[] getSinglePageTifDpi(File f) throws IOException {
        // Index 0 is the x dpi and index 1 the y dpi. Callers in this class treat a value of 1 or
        // less as unknown.
        return scanclient.util.ImageUtils.getSinglePageTifDpi(f);
    }

    /**
     * For PDFs each page is measured at the given dpi and may be shrunk to fit maxSize, keeping
     * its aspect ratio. For other types, dpi and maxSize are not used and the image's own pixel
     * sizes are returned.
     */
    public static List<Dimension> getPageSizes(File imageFile, int dpi, int maxSize) {
        try {
            FileType fType = FileType.detect(imageFile);
            List<RenditionInfo> RSs;
            List<Dimension> rv;
            switch (fType) {
                case PDF:
                    RSs = getPageSizes(imageFile);
                    rv = new ArrayList<>();
                    for (RenditionInfo rs : RSs) {
                        int w = rs.calcWidth(dpi);
                        int h = rs.calcHeight(dpi);
                        // A maxSize of zero or less turns the limit off, and a page whose longer
                        // side is already within maxSize is left as it is.
                        int mwh = Math.max(w, h);
                        // scale down so that the longer side equals maxSize
                        if (maxSize > 0 && maxSize < mwh) {
                            // Example: w = 2550, h = 3300, maxSize = 1000. h is longer, so h =
                            // 1000 and w = round(2550 × 1000 / 3300) = 773. For a square page both
                            // sides take the rounded formula, which gives exactly maxSize.
                            int ow = w, oh = h;
                            w = (int) (ow > oh ? maxSize : Math.round((double) ow * maxSize / oh));
                            h = (int) (oh > ow ? maxSize : Math.round((double) oh * maxSize / ow));
                        }
                        rv.add(new Dimension(w, h));
                    }
                    break;
                default:
                    // Non-PDF sizes come straight from the image data, in pixels.
                    RSs = scanclient.util.ImageUtils.getImageSizes(imageFile);
                    rv = new ArrayList<Dimension>();
                    for (RenditionInfo rs : RSs) {
                        rv.add(new Dimension(rs.getWidth(), rs.getHeight()));
                    }
            }
            return rv;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static List<RenditionInfo> getPageSizes(File imageFile) throws IOException {
        // Per-page rendition sizes with no dpi applied; the PDF branch above converts them with
        // calcWidth and calcHeight.
        return scanclient.util.ImageUtils.getRenditionSizes(imageFile);
    }

    /**
     * Builds TIFF image metadata for one image at the given dpi, using the first registered TIFF
     * writer and an English-locale TIFFImageWriteParam. The page info it supplies carries only the
     * dpi; every other field is empty or null.
     */
    private static IIOMetadata createDefaultTifMetadata(BufferedImage image, final double dpix, final double dpiy) {
        try {
            // next() throws NoSuchElementException when no writer handles the format name "tif";
            // like any failure here, it is wrapped in RuntimeException.
            Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName("tif");
            ImageWriter writer = iter.next();
            TIFFImageWriteParam writeParam = new TIFFImageWriteParam(Locale.ENGLISH);
            IIOMetadata metadata = ImageOutputUtils.getMetadata(writer,
                    image,
                    writeParam,
                    new ImageOutputUtils.PageInfoEx() {
                        @Override
                        public double getDpiX() {
                            return dpix;
                        }

                        @Override
                        public double getDpiY() {
                            return dpiy;
                        }

                        @Override
                        public String getTitle() {
                            return "";
                        }

                        @Override
                        public boolean isEDoc() {
                            return false;
                        }

                        @Override
                        public List<Annotation> getAnnotations() {
                            return null;
                        }

                        @Override
                        public List<NodeMetaData> getNodeMetaData() {
                            return null;
                        }

                        @Override
                        public OcrPageInfo getOcrData(String profileName) throws IOException {
                            return null;
                        }

                        @Override
                        public String getBookmark() {
                            return null;
                        }
                    },
                    "",
                    "",
                    "");
            // The writer is used only to build metadata, so it is reset and disposed before the
            // metadata is returned.
            writer.reset();
            writer.dispose();
            return metadata;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
