package com.miriria.tc.model;

import com.miriria.tc.model.object.RasterizationImportOptions;
import com.miriria.tc.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import scanclient.util.FileUtils;

/**
 * Implementation of the get images for multi-page files off a specific directory
 */
public class DirectoryMPImagesGet implements ITTCImagesGetIntf {
    protected static Logger logger = Logger.getLogger(DirectoryMPImagesGet.class);
    /** Directory where the multi-page files can be found */
    protected File imagesDir;
    protected File tmpImagesDir;
    /** Do we make a copy or do we directly use the file in the directory ? */
    protected final boolean copyFiles;
    /** Do we show the open dialog when starting an imports */
    protected final boolean showDialog;

    protected List<File> files = new ArrayList<File>();
    /** If true, the doc uuid is used for MP image file name instead of the file name */
    protected boolean useDocUuidForMPFileName = false;
    protected File[] singlePageTifs;
    private RasterizationImportOptions pdfOpt = null;

    /**
     * Constructor.
     * @param dir directory where the images can be found
     * @param showDialog if true, the "open" dialog will be displayed when starting to import a batch
     * @param useDocUuidForMPFileName If true, the doc uuid is used for MP image file name instead of the file name
     * @param copyFiles copy image file locally if true
     */
    public DirectoryMPImagesGet(String dir, boolean showDialog, boolean useDocUuidForMPFileName, boolean copyFiles){
        this.showDialog = showDialog;
        // imagesDir is left null for a null or empty dir.
        if(dir != null && dir.length() > 0){
            this.imagesDir = new File(dir);
        }
        this.useDocUuidForMPFileName = useDocUuidForMPFileName;
        this.copyFiles = copyFiles;
    }

    public void setPdfImportOptions(RasterizationImportOptions pdfOpt){
        this.pdfOpt = pdfOpt;
    }

    @Override
    public boolean startImagesGetTxn(String txnId, IProgress progress) {
        if(imagesDir != null && !imagesDir.exists()){
            throw new RuntimeException(String.format("Directory %s does not exist.", imagesDir.getAbsolutePath()));
        }
        if(imagesDir != null && !imagesDir.isDirectory()){
            throw new RuntimeException(String.format("%s is not a directory", imagesDir.getAbsolutePath()));
        }
        return showDialog;
    }

    /**
     * Return image file info for a page of a multi-page file. The page is extracted as a TIFF file
     * into a fresh temporary directory.
     * {@inheritDoc}
     *
     */
    @Override
    public ImageFileInfo getImageFile(String txnId, String uuid, String filename, String docUuid, int pageNo) {
        try {
            // Each call deletes the previous temporary directory and creates a fresh one. A
            // returned file is valid only until the next call or finishGetTxn.
            clearTmpImagesDir();
            // The multi-page source is named by the document uuid or by the file name, depending
            // on the flag. pageNo selects the page within it.
            File mfIn = new File(imagesDir, useDocUuidForMPFileName ? docUuid : filename);
            // pdfOpt is null unless setPdfImportOptions was called, and it is passed on as is.
            File imgFile = ImageUtils.extractPageAsTif(mfIn, tmpImagesDir, pageNo, pdfOpt);
            return new ImageFileInfo(imgFile, copyFiles);
        } catch(Exception e){
            throw new RuntimeException(e);
        }
    }

    @Override
    public void finishGetTxn(String txnId, boolean cancelled, Exception ex) {
        // Removes the temporary directory of the last extracted page.
        if(tmpImagesDir != null){
            FileUtils.deleteTempDir(tmpImagesDir);
        }
        if(ex != null){
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Failed loading files: " + ex);
        }
    }

    void clearTmpImagesDir(){
        if(tmpImagesDir != null && tmpImagesDir.exists()){
            FileUtils.deleteTempDir(tmpImagesDir);
        }
        tmpImagesDir = FileUtils.createTempDir();
    }
}
