/*
 * Reports text recognised inside a rectangle on a page, with its confidence; the page also serves
 * as the EventObject source.
 */
package com.miriria.tc.model.event;

import com.miriria.tc.model.object.IPage;

import java.awt.geom.Rectangle2D;
import java.util.EventObject;

public class TCRubberBandOCREvent extends EventObject{
    private String text;
    private double confidence;
    private final Rectangle2D rect;
    private final IPage page;

    public TCRubberBandOCREvent(IPage source, Rectangle2D rect, String text, double confidence){
        super(source);
        // Kept in its own field so getPage returns it typed as IPage, not as the Object from
        // getSource.
        page = source;
        this.rect = rect;
        this.text = text;
        this.confidence = confidence;
    }

    public IPage getPage(){
        return page;
    }

    public String getText(){
        return text;
    }

    public double getConfidence(){
        return confidence;
    }

    public Rectangle2D getRect(){
        return rect;
    }
}
