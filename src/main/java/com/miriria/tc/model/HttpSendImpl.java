/*
 * Uploads a batch straight to postUrl. Each sendImageFile posts the page image from its existing
 * path. sendXml writes the xml to batch.xml in a temporary directory, posts it, and then deletes
 * both. Validation, start and per-page image info do no work. finishSendTxn shows any exception in
 * a dialog and reports the batch as sent unless it was cancelled.
 */
package com.miriria.tc.model;

import com.miriria.tc.model.object.IBatch;
import com.miriria.tc.utils.HttpUtils;

import java.awt.Window;
import java.io.File;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import scanclient.util.FileUtils;

/**
 * An implementation that uploads each page image and the batch xml to the URL
 */
public class HttpSendImpl implements ITTCSendIntf
{
    private static Logger logger = Logger.getLogger(HttpSendImpl.class);
    
    private final String postUrl;

    public HttpSendImpl(String postUrl)        
    {
        this.postUrl = postUrl;
    }

    public boolean preSendValidate(Window parent, IBatch batch) {
        return true;
    }

    public boolean startSendTxn(String txnId, IProgress progress) {
        return true;
    }

    public IImageInfo preSendImageFile(String txnId, String uuid, String docUuid, int pageNo) {
        return null;
    }

    public boolean sendImageFile(String txnId, String uuid, String fullPath, String thumbnailPath, String docUuid, int pageNo) {
        try {
            File inFile = new File(fullPath);
            // Either returns true or throws. Failures are wrapped because the interface declares
            // no checked exceptions.
            uploadFile(inFile   );
            return true;
        }catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    public void sendXml(String txnId, String xml) {
        // Both start as null so the finally block can tell which steps actually ran.
        File tmpDir = null;
        File xmlFile = null;
        try {
            // A new temporary directory is used for each call, so the fixed name batch.xml does
            // not clash between sends.
            tmpDir = FileUtils.createTempDir();
            xmlFile =  new File(tmpDir, "batch.xml");
            FileUtils.writeToFile(xmlFile, xml);
            uploadFile( xmlFile);
        }catch(Exception ex){
            throw new RuntimeException(ex);
        } finally {
            // The file is deleted before the directory because File.delete only removes an empty
            // directory; cleanup runs even if the upload fails.
            if ( xmlFile != null )
                xmlFile.delete();
            if ( tmpDir != null )
                tmpDir.delete();
        }

    }

    public boolean finishSendTxn(String txnId, boolean cancelled, Exception ex) {
        if ( ex != null ) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Failed to save batch locally: " +ex);
        }
        // A reported exception alone does not mark the batch as unsent.
        return !cancelled;
    }

    protected void uploadFile( File f) throws Exception {
        // The guard skips formatting the message when debug logging is off.
        if ( logger.isDebugEnabled() )
            logger.debug(String.format("Uploading: url=%s, file=%s", postUrl, f.getAbsolutePath()));
        HttpUtils.uploadFile(postUrl, f);
    }
}
