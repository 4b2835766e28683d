package com.miriria.tc.model;

import com.miriria.tc.model.object.IBatch;

import java.awt.Window;

/**
 * This interface provides the methods called while sending a batch: validation, start of the txn,
 * sending of each image file and the batch xml, and completion of the txn.
 */
public interface ITTCSendIntf {

    /**
     * A separate type from ITTCImagesGetIntf.IProgress despite the same method, so a progress
     * object written for one does not fit the other.
     */
    public interface IProgress {
        /**
         * Receives status text during a send; the return value of startSendTxn decides whether the
         * caller shows it in a modal dialog.
         */
        public void setMessage(String str);
    }

    /**
     * Per-page options returned by preSendImageFile; DirectorySendImpl and HttpSendImpl return
     * null instead of an instance.
     */
    public interface IImageInfo {
        public boolean overlayAnnotations();
        public boolean convertToBinary();
        public boolean useBinaryDithering();
        public boolean saveThumbnail();
    }

    /**
     * All fields are final, so one instance can be shared across every page of a batch.
     */
    public static class ImageInfoImpl implements IImageInfo {
        private final boolean overlayAnnotations;
        private final boolean convertToBinary;
        private final boolean useBinaryDithering;
        private final boolean saveThumbnail;

        public ImageInfoImpl(boolean overlayAnnotations, boolean convertToBinary, boolean useBinaryDithering, boolean saveThumbnail) {
            this.overlayAnnotations = overlayAnnotations;
            this.convertToBinary = convertToBinary;
            this.useBinaryDithering = useBinaryDithering;
            this.saveThumbnail = saveThumbnail;
        }

        /**
         * Three-flag form for callers that do not save thumbnails; saveThumbnail is always false.
         */
        public ImageInfoImpl(boolean overlayAnnotations, boolean convertToBinary, boolean useBinaryDithering) {
            this(overlayAnnotations, convertToBinary, useBinaryDithering, false);
        }

        public boolean overlayAnnotations() {
            return overlayAnnotations;
        }

        public boolean convertToBinary() {
            return convertToBinary;
        }

        public boolean useBinaryDithering() {
            return useBinaryDithering;
        }

        public boolean saveThumbnail() {
            return saveThumbnail;
        }
    }


    /**
     * Validates the batch before it is sent.
     * @param parent parent window for dialogs
     * @param batch batch that operation is being performed on.
     * @return true if successful, else false if fails
     */
    boolean preSendValidate(Window parent, IBatch batch);

    /**
     * Start send txn.  Allows doing things like display dialog, etc.
     * @param txnId unique id for interface to track the batch that we are processing
     * @param progress interface used to report progress
     * @return if true the caller should show a modal dialog displaying the progress
     */
    boolean startSendTxn(String txnId, IProgress progress);

    /**
     * Called for each page before sending the page.  Returns information that dictates what can happen to the image
     * @param txnId unique id for interface to track the batch that we are working with
     * @param uuid unique id associated with the page
     * @param docHandle image document handle from the batch xml file
     * @param pageNo image page offset from the batch xml file
     * @return IImageInfo object that contains info like overlay annotations, thumbnails, etc
     */
    IImageInfo preSendImageFile(String txnId, String uuid, String docHandle, int pageNo);

    /**
     * Called for each image file that needs to be sent
     * @param txnId unique id for interface to track the batch that we are processing
     * @param uuid unique id associated with the page
     * @param fullPath absolute path to the image file.
     * @param thumbnailPath absolute path to the thumbnail file.
     * @param docHandle image document handle from the batch xml file page
     * @param pageNo image page offset from the batch xml file page
     */
    boolean sendImageFile(String txnId, String uuid, String fullPath, String thumbnailPath, String docHandle, int pageNo);

    /**
     * Send Xml, at the end
     * @param txnId unique id for interface to track the batch that we are processing
     * @param xml batch xml
     */
    void sendXml(String txnId, String xml);

    /**
     * Finish handling of send for the given batch.
     * @param cancelled user cancelled the operation, and any clean up we can do should be done here
     * @param ex exception occured doing the send, and if we can do clean up, etc we should do it here.
     * @param txnId unique id for interface to track the batch that we are processing.
     * @return true if batch should be considered to be sent, false otherwise.
     */
    boolean finishSendTxn(String txnId, boolean cancelled, Exception ex);
}
