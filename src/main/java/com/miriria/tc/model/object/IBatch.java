package com.miriria.tc.model.object;

import java.util.Date;

/**
 * An IBatch object is used to store batches of images in nodes in the batch.<br>
 */
public interface IBatch extends INode{
    /**
     * string getter and setter
     * @param in string to set the value
     */
    void setName(String in);

    /**
     * string getter and setter
     * @return string attribute
     */
    String getDescription();

    /**
     * string getter and setter
     * @param in string to set the value
     */
    void setDescription(String in);


    /**
     * string getter and setter
     * @return string attribute
     */
    String getStatus();

    /**
     * string getter and setter
     * @param in string to set the value
     */
    void setStatus(String in);


    /**
     * string getter
     * @return string attribute
     */
    String getNotes();


    /**
     * integer getter and setter
     * @return integer attribute
     */
    int getPriority();

    /**
     * integer getter and setter
     * @param in integer to set the value
     */
    void setPriority(int in);

    /**
     * date object getter
     * @return Date attribute
     */
    Date getCreateDate();

    /**
     * string getter
     * @return string attribute
     */
    String getCreateUser();

    /**
     * Queue getter
     *
     * @return the queue of the batch
     */
    BatchEnums.Queue getQueue();

    INode getNextNodeToIndex();

    /**
     * user getter
     * @return the user who created the batch
     */
    IUser getCreator();

    /**
     * integer getter and setter
     * @return integer attribute
     */
    int getImprinterIndex();

    /**
     * integer getter and setter
     * @param in integer to set the value
     */
    void setImprinterIndex(int in);

    /**
     * get the process that created this batch into the work queue (if any)
     * @return the process that created the batch, or null
     */
    com.miriria.workflow.Process getProcess();

    /**
     * Create a new child folder for this batch.
     *
     * @return A new folder.
     */
    IFolder createFolder();

    IDocument createDocument();

    IPage createPage();

    /**
     * If the batch contained local branching to
     * subflows, this will contain the name of the
     * flow the batch was taken into.
     */
    String getClientStepName();

    /**
     * get the originalBatchId if this batch was created by a split operation
     * @return the batchId this batch was splitter from or 0 if this batch was not created by splitting
     */
    long getSplitFromOriginalBatchId();

    /**
     * Get the work node on the server that this batch is referencing.
     * @return the work node this batch references.
     */
    INode getWorkNode();
}
