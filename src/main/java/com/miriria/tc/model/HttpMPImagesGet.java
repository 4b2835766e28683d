package com.miriria.tc.model;

import com.miriria.tc.utils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import scanclient.util.FileUtils;

/**
 * Downloads multipage image files over HTTP, either from a name-to-URL map or from a base URL plus
 * the encoded name. Pages are then served through the directory-based parent.
 */
public class HttpMPImagesGet extends DirectoryMPImagesGet
{
    protected final Map<String, String> imageURLs;
    /**
     * Reused for every page of the same document until the doc uuid changes.
     */
    protected String lastDownloadedFileName ="" ;
    protected String baseUrl = null;
    /**
     * Starts empty so the first page always triggers a download.
     */
    protected String lastDocUuid = "";

    public HttpMPImagesGet(Map<String, String> imageURLs, boolean showDialog, boolean useDocUuidForMPFileName,
                           boolean copyFiles)
    {
        super(null, showDialog, useDocUuidForMPFileName, copyFiles);
        this.imageURLs = imageURLs;
    }

    public HttpMPImagesGet(String baseUrl,  boolean showDialog, boolean useDocUuidForMPFileName,
                           boolean copyFiles)
    {
        // The map is null in this form, so every lookup falls through to the base URL.
        this((Map<String, String>)null, showDialog, useDocUuidForMPFileName, copyFiles);
        // Ensures one trailing slash so names append directly, e.g. "img" becomes "img/" and
        // "a.tif" then gives "img/a.tif". An empty base stays empty.
        if ( baseUrl.length() > 0 && (baseUrl.charAt(baseUrl.length()-1) != '/'))
            baseUrl += "/";
        this.baseUrl = baseUrl;
    }

    /**
     * Called to start the download of the images to be displayed.  We create a temporary directory that
     * we will download files to, then call the base class method.
     */
    public boolean startImagesGetTxn(String txnId, IProgress progress) {
        // Each transaction gets a fresh temp directory. The reset makes the first page download
        // even if its doc uuid matches the last transaction.
        imagesDir = FileUtils.createTempDir();
        lastDocUuid = "";

        return super.startImagesGetTxn(txnId, progress);
    }

    /**
     * On each page change, we first check to see if the doc uuid has changed.  If so, it indicates that we have to
     * download the file needed for this page.  We use the original filename or doc uuid that were sent to us in
     * the batch xml to set the image name.
     * @param txnId
     * @param uuid - unique id associated with the page we are about to display
     * @param filename - original image filename in the batch xml for this page
     * @param docUuid - document unique id associated with the multipage image file
     * @param pageNo - page offset of this page in the multipage image file
     */
    public ImageFileInfo getImageFile(String txnId, String uuid, String filename, String docUuid, int pageNo) {
        //if we dont have this file, we download it
        if (!lastDocUuid.equals(docUuid)) {
            String name = useDocUuidForMPFileName ? docUuid : filename;
            String url = null;
            if ( imageURLs != null )
                url = imageURLs.get(name);
            // An empty map entry also falls back to the base URL.
            if (( url == null || url.length() == 0 ) && baseUrl != null )
                url = baseUrl + HttpUtils.urlEncode(name);

            if ( url == null )
                throw new RuntimeException(String.format("Cannot find image url for image name '%s'", name));

            try { // we download next image, ignoring and just returning the ones we have already downloaded
                File f = HttpUtils.downloadFile(url, imagesDir);
                lastDownloadedFileName = f.getName();
                // Updated only after a successful download, so a failed document is tried again on
                // its next page.
                lastDocUuid = docUuid;  //NOTE: setting only on success
            } catch (IOException e)
            { throw new RuntimeException(e); }
        }
        //returning either the previous multi page image file name, or the new one if we downloaded it.
        return super.getImageFile(txnId, uuid, lastDownloadedFileName, lastDownloadedFileName, pageNo);
    }

    public void finishGetTxn(String txnId, boolean cancelled, Exception ex) {
        super.finishGetTxn(txnId, cancelled, ex);
        // Runs after the parent's cleanup and removes the whole directory with everything
        // downloaded into it.
        FileUtils.deleteDir(imagesDir);  //deleting entire temporary directory with the downloaded images
    }
}
