/*
 * Callback contract that receives the changed node selection as a nodes event.
 */
package com.miriria.tc.model.event;

import java.util.EventListener;

public interface TCNodeSelectionListener extends EventListener{
    public void selectionChanged(TCNodesEvent e);
}
