package com.miriria.tc.model;

import java.io.File;

/**
 * Callback used to obtain the image files of a batch that is to be displayed.
 */

public interface ITTCImagesGetIntf {
    public interface IProgress {
        public void setMessage(String str);
    }

    public static class ImageFileInfo {
        /**
         * A shared instance with the abort flag set and no path; because it is shared, its public
         * fields must not be changed.
         */
        public static ImageFileInfo Abort = new ImageFileInfo(true);
        public File path;
        /**
         * When true the caller copies the file, so the implementation may delete its own file in
         * finishGetTxn, as HttpImagesGet does.
         */
        public boolean copyFile = false;
        public boolean abort = false;

        /**
         * Package-private, so outside code builds abort results only through the shared Abort
         * instance.
         */
        ImageFileInfo( boolean abort ) {
            this.abort = abort;
        }

        /**
         * Leaves path null and both flags false; the public fields are filled in afterwards.
         */
        public ImageFileInfo() {

        }

        public ImageFileInfo(File path, boolean copyFile) {
            this.path = path;
            this.copyFile = copyFile;
        }
    }
    /**
     * Start image get.  Allows doing things like display dialog, etc.
     * @param txnId unique id for interface to track the batch that we are working with
     * @param progress interface used to report progress
     * @return if true the caller should show a modal dialog displaying the progress
     */
    boolean startImagesGetTxn(String txnId, IProgress progress);

    /**
     * Called for each image file that needs to be displayed
     * @param txnId unique id for interface to track the batch that we are working with
     * @param uuid unique id associated with the page
     * @param filename image filename from the batch.xml file
     * @param docHandle image document handle from the batch xml file
     * @param pageNo image page offset from the batch xml file
     * @return ImageFileInfo object that contains the path to the image to display, and whether or not the
     * image file should be copied.
     */
    ImageFileInfo getImageFile(String txnId, String uuid, String filename, String docHandle, int pageNo);

    /**
     * Finish getting the images.
     * @param cancelled if true, display is cancelled
     * @param ex if non-null, then an error occured
     * @param txnId unique id for interface to track the batch that we are working with
     */
    void finishGetTxn(String txnId, boolean cancelled, Exception ex);
}
