/*
 * Callback contract for batch events: structure changes and loading.
 */
package com.miriria.tc.model.event;

import java.util.EventListener;

public interface TCBatchListener extends EventListener{
    public void batchStructureChanged(TCBatchEvent e);
    public void batchLoaded(TCBatchEvent e);
}
