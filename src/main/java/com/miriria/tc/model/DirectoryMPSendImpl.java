package com.miriria.tc.model;

import com.miriria.tc.model.object.IBatch;
import com.miriria.tc.model.object.IPage;
import com.miriria.tc.utils.ImageUtils;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import scanclient.util.FileUtils;

/**
 * Implementation of ITTCSendIntf to save the batch to a local directory, saving multi-page files
 * in case of multi-page batch.<P>
 */
public class DirectoryMPSendImpl implements ITTCSendIntf {
    protected File localDir = null;
    protected List<FileEntry> docFileEntries = new ArrayList<FileEntry>();
    protected File curOutFile = null;
    /**
     * Uuid of the document of the last page sent. A change marks the start of a new document.
     */
    protected String prevDocUuid = "";
    /**
     * If true, uses doc uuid for the multi page file name instead of the first page's file name
     */
    protected boolean useDocUuidForMPFileName = false;
    /** if true, will output a PDF, otherwise TIFF multipage file */
    protected boolean pdfOutput = false;
    /** if true, will output a searchable PDF: only makes sense with pdfOutput set to true */
    protected boolean searchablePdfOutput = false;
    /** the language string to use for OCR when saving a searchable PDF */
    protected String ocrLanguage = "eng";
    /** if not null, use these properties to for the OCR process */
    protected Properties ocrProperties = null;
    /** save images with annotations burnt in ? */
    protected boolean burnAnnotations = false;
    /** save TIFF binary (B&W) as is or "fake-convert" them back into gray scale for improved compression ? */
    protected boolean binaryOnly = false;
    /** if binary only, and this is true, add a dithering step to the binary conversion for "grayscaled" binary images */
    protected boolean binaryDithering = true;
    /** if true, generate and save thumbnails */
    protected boolean saveThumbnails = false;

    /**
     * Page lookup by uuid, filled by preSendValidate. It gives the merge step the IPage of each
     * copied file.
     */
    private Map<String, IPage> pagesUUIDs = new HashMap<String, IPage>();

    protected List<String> imgExts = null;
    /** set to true to also save the batch's xml representation in local */
    private boolean saveXml = true;

    public static class FileEntry{
        File file;
        String uuid;
        FileEntry(File file, String uuid){
            this.file = file;
            this.uuid = uuid;
        }
    }

    /**
     *
     * @param dirName
     * @param useDocUuidForMPFileName If true, uses doc uuid for the multi page file name instead of the first page's file name
     */
    public DirectoryMPSendImpl(String dirName, boolean useDocUuidForMPFileName){
        if(dirName != null && dirName.length() > 0){
            this.localDir = new File(dirName);
        }
        this.useDocUuidForMPFileName = useDocUuidForMPFileName;
        // Files whose extension is a readable image suffix are merged into the multi-page output.
        // Any other file is kept as a separate file.
        imgExts = new ArrayList<String>(Arrays.asList(ImageIO.getReaderFileSuffixes()));
    }

    public DirectoryMPSendImpl(){
        imgExts = new ArrayList<String>(Arrays.asList(ImageIO.getReaderFileSuffixes()));
    }

    /**
     * Resets all per-send state, so one instance can be reused for several sends.
     */
    @Override
    public boolean preSendValidate(Window parent, IBatch batch) {
        docFileEntries.clear();
        curOutFile = null;
        prevDocUuid = "";
        pagesUUIDs.clear();
        for(IPage p : batch.getPages()){
            pagesUUIDs.put(p.getUuid(), p);
        }
        return true;
    }

    @Override
    public boolean startSendTxn(String txnId, IProgress progress) {
        // An existing path that is not a directory is an error. A missing directory is created,
        // including its parents.
        if(this.getLocalDir().exists() && !this.localDir.isDirectory()){
            throw new RuntimeException(String.format("'%s' exists and is not a direcotry", this.getLocalDir().getAbsolutePath()));
        }
        if(!this.localDir.exists()){
            if(!this.localDir.mkdirs()){
                throw new RuntimeException(String.format("Cannot create directory '%s'", this.getLocalDir().getAbsolutePath()));
            }
        }
        return true;
    }

    @Override
    public IImageInfo preSendImageFile(String txnId, String uuid, String docUuid, int pageNo) {
        // not used here
        return null;
    }

    /**
     * Saves page file locally. Saves doc involved in a multipage file in case of multi page doc.
     *
     * @param txnId
     * @param uuid
     * @param fullPath
     * @param thumbnailPath
     * @param docUuid
     * @param pageNo
     * @return true when the file was saved
     */
    @Override
    public boolean sendImageFile(String txnId, String uuid, String fullPath, String thumbnailPath, String docUuid, int pageNo) {
        // Pages are grouped by consecutive equal docUuid. The pages of one document must arrive
        // together; if documents are interleaved, one document yields several output files.
        File inFile = new File(fullPath);
        try {
            File outFile = new File(getLocalDir(), inFile.getName());
            outFile = FileUtils.uniqueFilename(outFile);
            FileUtils.copyFile(inFile, outFile);
            // On a new document, first merge the pages collected for the previous one. The copy of
            // the first page becomes curOutFile, which supplies the merged file's name and
            // directory.
            if(!prevDocUuid.equals(docUuid)){
                if(docFileEntries.size() > 0){
                    saveCurDocFiles(txnId);
                }
                docFileEntries.clear();
                curOutFile = outFile;
            }
            docFileEntries.add(new FileEntry(outFile, uuid));
            // Updated only after the flush above, so saveCurDocFiles still sees the previous
            // document's uuid.
            prevDocUuid = docUuid;
            return true;
        }catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    /**
     * Saves xml locally
     * @param txnId
     * @param xml
     */
    @Override
    public void sendXml(String txnId, String xml) {
        // Merges the last document's pages. If sendXml is never called, that document stays as
        // single-page copies.
        try {
            if(docFileEntries.size() > 0){
                saveCurDocFiles(txnId);
            }
            if(this.isSaveXml()){
                FileUtils.writeToFile(new File(this.getLocalDir(), "batch.xml"), xml);
            }
            return;
        }catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    /**
     * Warns user if there is an exception
     * @param txnId
     * @param cancelled
     * @param ex
     */
    @Override
    public boolean finishSendTxn(String txnId, boolean cancelled, Exception ex) {
        if(ex != null){
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Failed to save batch locally: " + ex);
        }
        // A cancelled send reports false even when there is no exception.
        return !cancelled;
    }

    /**
     * 
     * @param txnId
     * @return the single or multiple files
     * @throws Exception
     */
    protected File[] saveCurDocFiles(String txnId) throws Exception{
        List<File> eDocs = new ArrayList<File>();
        List<File> tiffs = new ArrayList<File>();
        List<FileEntry> tiffEntries = new ArrayList<FileEntry>();

        for(FileEntry fE : docFileEntries){
            String ext = FileUtils.extractFileExtension(fE.file.getName());
            if(imgExts.contains(ext)) {
                tiffs.add(fE.file);
                tiffEntries.add(fE);
            }else{
                eDocs.add(fE.file);
            }
        }
        List<File> files = tiffs;
        if(files.size() > 0){
            // The image entries are passed to the merge, in the order the pages were sent.
            File tmpOutFile = tifsToSingleFile(tiffEntries);
            // The single-page copies are deleted once the merged file exists.
            for(File f : files){
                f.delete();
            }

            String ext = this.isPdfOutput() ? ".pdf" : ".tif";
            File outFile;
            if(this.isUseDocUuidForMPFileName()){
                // prevDocUuid still holds this document's uuid, because the flush happens before
                // it is updated.
                String s = prevDocUuid;
                if(!s.endsWith(ext)){
                    s = s + ext; // make sure there is an extension
                }
                // Keeps only the last path segment. For example, "a/b.tif" becomes "b.tif", so the
                // file stays in the output directory.
                s = new File(s).getName(); // escape /
                outFile = new File(curOutFile.getParent(), s);
            }else{
                // Reuses the name of the first image page's copy, which was deleted just above. For
                // example, page1.tif.
                outFile = tiffs.get(0);
            }
            // Removes an existing target so the rename below can take its place.
            if(outFile.exists()){
                outFile.delete();
            }
            tmpOutFile.renameTo(outFile);
            // now make sure the extension of the new multi page file is correct
            String outExt = FileUtils.extractFileExtension(outFile.getName());
            if(this.isPdfOutput() ? !outExt.equalsIgnoreCase("pdf") : !(outExt.equalsIgnoreCase("tif") || outExt.equalsIgnoreCase("tiff"))){
                String name = FileUtils.removeFileExtension(outFile.getName());
                File f = new File(outFile.getParent(), name + ext);
                outFile.renameTo(f);
                outFile = f;
            }
            // The merged file comes first in the result, followed by the files that were not
            // merged.
            eDocs.add(0, outFile); // add the new multi-page file
        }
        return eDocs.toArray(new File[0]);
    }

    /**
     * Converts a list of single page files into a single multi-page file (TIFF or PDF)
     * @param fileEntries
     * @return a temporary File containing the multi-page data, stored in the same directory
     * as the current output file
     * @throws Exception
     */
    private File tifsToSingleFile(List<FileEntry> fileEntries) throws Exception{
        IPage[] iPages = new IPage[fileEntries.size()];
        File[] files = new File[fileEntries.size()];
        for(int i=0; i <  fileEntries.size(); i++ ){
            files[i] = fileEntries.get(i).file;
            // The entry is null for a page uuid that preSendValidate did not index.
            iPages[i] = pagesUUIDs.get( fileEntries.get(i).uuid);
        }
        return tifsToSingleFile(files, iPages);
    }

    /**
     *
     * @param files single page TIFF files
     * @return the temporary multi-page output file
     * @throws Exception
     */
    protected File tifsToSingleFile(File[] files, IPage[] iPages) throws Exception {
        // The temporary file is created next to the output file, so the later renameTo stays
        // within one directory.
        File tmpOutFile = File.createTempFile("itmttmp", isPdfOutput() ? ".pdf" : ".tif", this.curOutFile.getParentFile());
        if(isPdfOutput()){
            if(isSearchablePdfOutput()){
                ImageUtils.tifsToSearchablePdf(files, tmpOutFile, "CCITT_T_4", "JPEG", .85f, this.isBinaryOnly(), this.isBinaryDithering(), this.isBurnAnnotations(), iPages, getOcrLanguage(), this.getOcrProperties());
            }else{
                ImageUtils.tifsToPdf(files, tmpOutFile, "CCITT_T_4", "JPEG", .85f, this.isBinaryOnly(), this.isBinaryDithering(), this.isBurnAnnotations(), iPages);
            }
        }else{
            ImageUtils.tifsToMultiTif(files, tmpOutFile, "CCITT_T_4", "JPEG", .85f, this.isBinaryOnly(), this.isBinaryDithering(), this.isBurnAnnotations(), iPages);
        }
        return tmpOutFile;
    }


    File[] toFileArray(List<FileEntry> FEs){
        File f[] = new File[FEs.size()];
        for(int i = 0; i<FEs.size(); i++){
            f[i] = FEs.get(i).file;
        }
        return f;
    }


    public File getLocalDir() {
        return localDir;
    }

    public void setLocalDir(File localDir) {
        this.localDir = localDir;
    }

    public boolean isUseDocUuidForMPFileName() {
        return useDocUuidForMPFileName;
    }

    public void setUseDocUuidForMPFileName(boolean useDocUuidForMPFileName) {
        this.useDocUuidForMPFileName = useDocUuidForMPFileName;
    }

    public boolean isPdfOutput() {
        return pdfOutput;
    }

    /**
     * Turning PDF output off also turns off searchable PDF.
     */
    public void setPdfOutput(boolean pdfOutput) {
        this.pdfOutput = pdfOutput;
        if(!pdfOutput){
           this.searchablePdfOutput = false;
        }
    }

    public boolean isSearchablePdfOutput() {
        return searchablePdfOutput;
    }

    /**
     * Turning searchable PDF on also turns on PDF output, so searchablePdfOutput always implies
     * pdfOutput.
     */
    public void setSearchablePdfOutput(boolean searchablePdfOutput) {
        this.searchablePdfOutput = searchablePdfOutput;
            if(searchablePdfOutput){
            pdfOutput = true;
        }
    }

    public boolean isBurnAnnotations() {
        return burnAnnotations;
    }

    public void setBurnAnnotations(boolean burnAnnotations) {
        this.burnAnnotations = burnAnnotations;
    }

    public boolean isBinaryOnly() {
        return binaryOnly;
    }

    public void setBinaryOnly(boolean binaryOnly) {
        this.binaryOnly = binaryOnly;
    }

    public boolean isBinaryDithering() {
        return binaryDithering;
    }

    public void setBinaryDithering(boolean binaryDithering) {
        this.binaryDithering = binaryDithering;
    }

    public boolean isSaveThumbnails() {
        return saveThumbnails;
    }

    public void setSaveThumbnails(boolean saveThumbnails) {
        this.saveThumbnails = saveThumbnails;
    }

    public boolean isSaveXml() {
        return saveXml;
    }

    public void setSaveXml(boolean saveXml) {
        this.saveXml = saveXml;
    }

    public String getOcrLanguage() {
        return ocrLanguage;
    }

    /**
     *
     * @param ocrLanguage    Tesseract modifiers for language:<ul><li>ISO 639-3 3-letter code for language. E.g. “eng”</li>
            <li>Separate multiple languages by ‘+’ characters. </li>
            <li>In Tesseract, all languages are used for recognition, but if the image uses only one or two, more languages reduces accuracy.</li>
            <li>Tesseract uses the order of the languages to assist with recognition during training</li></ul>
     */
    public void setOcrLanguage(String ocrLanguage) {
        this.ocrLanguage = ocrLanguage;
    }

    public Properties getOcrProperties() {
        return ocrProperties;
    }

    /**
     *  
     * @param ocrProperties  properties to use for the OCR process
     */
    public void setOcrProperties(Properties ocrProperties) {
        this.ocrProperties = ocrProperties;
    }


}
