/*
 * Extends the multipage directory sender so that each transaction writes into a new temporary
 * directory and uploads what it writes to postUrl. Each document's saved files are uploaded with a
 * txnId parameter. The batch xml is uploaded without parameters when saving xml is enabled.
 * finishSendTxn removes the temporary directory after the parent finishes.
 */
package com.miriria.tc.model;

import com.miriria.tc.utils.HttpUtils;

import java.io.File;

import scanclient.util.FileUtils;

/**
 * An implementation that saves the files to a local temporary directory and uploads
 * them to the URL
 */
public class HttpMPSendImpl extends DirectoryMPSendImpl
{
    private final String postUrl;

    public HttpMPSendImpl(String postUrl,  boolean useDocUuidForMPFileName)        
    {
        super(null, useDocUuidForMPFileName);
        this.postUrl = postUrl;
    }

    @Override
    public boolean startSendTxn(String txnId, IProgress progress) {
        // The directory is set before the parent's start runs, so the parent works on the new
        // directory.
        setLocalDir(FileUtils.createTempDir());
        return super.startSendTxn(txnId, progress);
    }

    @Override
    public void sendXml(String txnId, String xml) {
        super.sendXml(txnId, xml);
        try {
            if (isSaveXml())
                uploadFile( new File(getLocalDir(), "batch.xml"));
        }catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected File[] saveCurDocFiles(String txnId) throws Exception {
        // Files are uploaded only after the parent has saved all of them for the current document.
        File[] outFiles = super.saveCurDocFiles(txnId);
        for ( File f : outFiles )
            uploadFile(f, "txnId", txnId);
        return outFiles;
    }

    @Override
    public boolean finishSendTxn(String txnId, boolean cancelled, Exception ex) {
        boolean rv = super.finishSendTxn(txnId, cancelled, ex);

        // Runs after the parent's finish on every path, including cancel and error, and the
        // parent's result is kept.
        FileUtils.deleteDir(getLocalDir());
        return rv;
    }

    protected void uploadFile( File f, Object... parameters) throws Exception {
        HttpUtils.uploadFile(postUrl, f, parameters);
    }
}
