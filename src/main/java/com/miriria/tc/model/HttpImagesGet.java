/*
 * Downloads page images for display from per-page URLs into one temporary directory made at
 * construction. getImageFile looks up the page uuid in the URL map, downloads that file and
 * records it. finishGetTxn deletes those files and the directory only when copyFiles is set, then
 * shows any error. startImagesGetTxn only returns the showDialog flag.
 */
package com.miriria.tc.model;

import com.miriria.tc.utils.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import scanclient.util.FileUtils;

/**
 * An implementation that is used to display a set of images from any URL
 */
public class HttpImagesGet implements ITTCImagesGetIntf
{
    private static Logger logger = Logger.getLogger(HttpImagesGet.class);

    private final boolean showDialog;
    private final boolean copyFiles;
    /**
     * Keyed by page uuid, not by file name.
     */
    private final Map<String,String> imageURLs;
    private File tmpDir;
    /**
     * Every downloaded file, kept so finishGetTxn can remove them.
     */
    private List<File> files = new ArrayList<File>();

    public HttpImagesGet(Map<String, String> imageURLs, boolean showDialog, boolean copyFiles)
    {
        this.showDialog = showDialog;
        this.imageURLs = imageURLs;
        this.copyFiles = copyFiles;
        tmpDir = FileUtils.createTempDir();
    }

    public boolean startImagesGetTxn(String txnId, IProgress progress) {
        return showDialog;
    }

    public ImageFileInfo getImageFile(String txnId, String uuid, String filename, String docHandle, int pageNo) {
        String url = imageURLs.get(uuid);

        try {
            File f = HttpUtils.downloadFile(url, tmpDir);
            files.add(f);
            // copyFiles is handed to the caller here, and only when it is set does finishGetTxn
            // delete the downloads.
            return new ImageFileInfo(f,copyFiles);
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }

    public void finishGetTxn(String txnId, boolean cancelled, Exception ex) {
        if ( copyFiles )  {
            for ( File f : files )
                f.delete();
            // The directory is removed after its files because File.delete only removes an empty
            // directory.
            tmpDir.delete();
        }
        
        if ( ex != null ) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Failed loading files: " +ex);
        }
    }
}
