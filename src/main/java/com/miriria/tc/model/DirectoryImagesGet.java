package com.miriria.tc.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Implementation of the get images for single page files off a specific directory
 */
public class DirectoryImagesGet implements ITTCImagesGetIntf {
    private static Logger logger = Logger.getLogger(DirectoryImagesGet.class);
    
    private File imagesDir;
    /** Do we make a copy or do we directly use the file in the directory ? */
    private final boolean copyFiles;
    /** Do we show the open dialog when starting an imports */
    private final boolean showDialog;
    
    private List<File> files = new ArrayList<File>();
    
    /**
     * Constructor.
     * @param dir directory where the images can be found
     * @param showDialog if true, the "open" dialog will be displayed when starting to import a batch
     * @param copyFiles copy image file locally if true
     */
    public DirectoryImagesGet(String dir, boolean showDialog, boolean copyFiles){
        this.showDialog = showDialog;
        this.imagesDir = new File(dir);
        this.copyFiles = copyFiles;
    }

    @Override
    public boolean startImagesGetTxn(String txnId, IProgress progress) {
        // Problems with the directory are thrown, not reported through the return value. The
        // return value only says whether to show the open dialog.
        if(!imagesDir.exists()){
            throw new RuntimeException(String.format("Directory %s does not exist.", imagesDir.getAbsolutePath()));
        }
        if(!imagesDir.isDirectory()){
            throw new RuntimeException(String.format("%s is not a directory", imagesDir.getAbsolutePath()));
        }
        return showDialog;
    }

    @Override
    public ImageFileInfo getImageFile(String txnId, String uuid, String filename, String docHandle, int pageNo) {
        // With no file name, the document handle is used as the file name inside imagesDir.
        if(filename == null){
            filename = docHandle;
        }
        try {
            // No existence check is done here; the file is only resolved against imagesDir.
            File f = new File(imagesDir, filename);
            files.add(f);
            return new ImageFileInfo(f, copyFiles);
        } catch(Exception e){
            throw new RuntimeException(e);
        }
    }

    @Override
    public void finishGetTxn(String txnId, boolean cancelled, Exception ex) {
        // Reports only on an exception. A cancelled transaction without an exception shows
        // nothing.
        if(ex != null){
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Failed loading files: " + ex);
        }
    }
}
