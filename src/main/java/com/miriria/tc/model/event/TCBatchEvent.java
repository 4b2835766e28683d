/*
 * Wraps a single batch as a nodes event, so batch listeners get it back typed as IBatch.
 */
package com.miriria.tc.model.event;

import com.miriria.tc.model.object.IBatch;

public class TCBatchEvent extends TCNodesEvent{
    public TCBatchEvent(IBatch batch) {
        super(batch);
    }
    
    public IBatch getBatch(){
        return (IBatch)super.getNode();
    }
}
