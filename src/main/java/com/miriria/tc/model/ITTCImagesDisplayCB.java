package com.miriria.tc.model;

import com.miriria.tc.model.object.IPage;

/**
 * A user can provide an implementation of this to the batch viewer, so that they get a callback whenever
 * the images are painted or displayed
 */
public interface ITTCImagesDisplayCB
{
    /**
     * Tells the callback which view is painting, so an implementation can treat tree thumbnails,
     * full pages, popups, saving and printing differently.
     */
    enum PaintSource {
        BATCH_TREE,
        BATCH_OVERVIEW,
        FULL_PAGE,
        FLOATING_POPUP,
        SAVE_A_COPY_DIALOG,
        PRINT_DIALOG
    }

    /**
     * This is called to let the caller know that a thumbnail is about to be painted.
     * @param page, the currently displayed page
     * @param source, indicates where the image will be displayed
     */
    void thumbPaint(IPage page, PaintSource source);


    /**
     * Called when a full page of an image is displayed.
     * @param page page referencing the image being displayed
     * @param source where the image is displayed
     * @param imageCreated whether the image was created
     */
    void imageDisplay(IPage page, PaintSource source, boolean imageCreated);
}
