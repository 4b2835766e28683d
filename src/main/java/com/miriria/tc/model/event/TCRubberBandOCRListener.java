/*
 * Callback contract receiving text recognised within a selected rectangle of a page.
 */
package com.miriria.tc.model.event;

import java.util.EventListener;

public interface TCRubberBandOCRListener extends EventListener{
    public void rubberBandOcr(TCRubberBandOCREvent e);
}
