/*
 * Saves a batch to a local directory. startSendTxn makes sure the directory exists, each
 * sendImageFile copies a page image into it, and sendXml writes the batch xml there as batch.xml.
 * preSendValidate always returns true and preSendImageFile returns null. finishSendTxn shows any
 * exception in a dialog and counts the batch as sent unless it was cancelled.
 */
package com.miriria.tc.model;

import com.miriria.tc.model.object.IBatch;

import java.awt.Window;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import scanclient.util.FileUtils;

/**
 * An implementation of the ITTCSendIntf interface for any kind of scenario where all you care about
 * is saving the image and xml file locally on a disk.  Files are saved in the directory as input
 * into the constructor.
 */
public class DirectorySendImpl implements ITTCSendIntf {
    /**
     * Target directory for every copied file; it stays null when the constructor receives a null
     * name.
     */
    protected File localDir;

    public DirectorySendImpl( String dirName) {
        File dir = dirName != null ? new File(dirName) : null;
        this.localDir = dir;
    }

    public DirectorySendImpl() {
        this(null);
    }

    public boolean preSendValidate(Window parent, IBatch batch) {
        return true;
    }

    public boolean startSendTxn(String txnId, IProgress progress) {
        // A path that exists but is not a directory cannot hold the files, so the send stops here
        // with an exception.
        if ( localDir.exists() && ! localDir.isDirectory()) {
            throw new RuntimeException(String.format("'%s' exists and is not a direcotry", localDir.getAbsolutePath()));
        }
        // mkdirs also creates missing parent folders; a false result means the directory could not
        // be created.
        if ( !localDir.exists() && !localDir.mkdirs()) {
            throw new RuntimeException(String.format("Cannot create directory '%s'", localDir.getAbsolutePath()));
        }
        return true;
    }

    public IImageInfo preSendImageFile(String txnId, String uuid, String docUuid, int pageNo) {
        return null;
    }

    public boolean sendImageFile(String txnId, String uuid, String fullPath, String thumbnailPath, String docUuid, int pageNo) {
        File inFile = new File(fullPath);

        try {
            // The copy keeps only the source file's name, so /scan/p1.tif becomes p1.tif inside
            // localDir.
            FileUtils.copyFile(inFile, new File(localDir, inFile.getName()));
        } catch (IOException ex) {
            // The IOException is wrapped because the interface method declares no checked
            // exceptions.
            throw new RuntimeException(ex);
        }
        return true;
    }

    public void sendXml(String txnId, String xml) {
        try {
            FileUtils.writeToFile(new File(localDir, "batch.xml"), xml);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public boolean finishSendTxn(String txnId, boolean cancelled, Exception ex) {
        if ( ex != null ) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Failed to save batch locally: " + ex);
        }
        // Returns false only on cancel; an exception is reported but still counts as sent.
        return !cancelled;
    }
}
