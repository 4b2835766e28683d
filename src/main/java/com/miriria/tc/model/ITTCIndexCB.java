package com.miriria.tc.model;

/**
 * Callback notified once indexing has finished.
 */
public interface ITTCIndexCB
{
    /**
     * Indicates that indexing is finished.
     */
    boolean idxFinished();
}
