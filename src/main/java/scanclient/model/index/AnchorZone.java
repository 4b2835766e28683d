/*
 * Describes an anchor zone on a page: a feature zone with its own default colours and a minimum
 * confidence of 0.9, plus a search area whose width and height default to 30 and take part in zone
 * equality.
 */
package scanclient.model.index;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class AnchorZone extends FeatureZone implements Cloneable{

    static final public float DEF_MIN_ANCHORZONE_CONFIDENCE = 0.9f;

    public int searchZoneWidth = 30;
    public int searchZoneHeight = 30;

    public AnchorZone() {
        super();
        minConfidence = DEF_MIN_ANCHORZONE_CONFIDENCE;
        backColor = new Color(80, 229, 235);
        outlineColor = backColor.darker();
    }

    /**
     * The given confidence overrides the default assigned two lines earlier.
     */
    public AnchorZone(Rectangle2D rectD, float minConfidence) {
        super();
        this.minConfidence = DEF_MIN_ANCHORZONE_CONFIDENCE;
        backColor = new Color(80, 229, 235);
        outlineColor = backColor.darker();
        this.minConfidence = minConfidence;
        this.rectD = new RectD(rectD);
    }

    /**
     * Places the zone from a rectangle measured on a page of the given size, using the inherited
     * setRect; the confidence argument replaces the 0.9 default set just before.
     */
    public AnchorZone(Rectangle rect, int pageWidth, int pageHeight, final float minConfidence) {
        super();
        this.minConfidence = DEF_MIN_ANCHORZONE_CONFIDENCE;
        backColor = new Color(80, 229, 235);
        outlineColor = backColor.darker();
        this.minConfidence = minConfidence;
        setRect(rect, pageWidth, pageHeight);
    }
    public boolean equalsWithFeatureZone(FeatureZone obj) {
        if (this == obj)
            return true;
        if (!super.equalsWithFeatureZone(obj))
            return false;
        // Throws ClassCastException if obj passes the superclass check without being an
        // AnchorZone.
        AnchorZone other = (AnchorZone) obj;
        if (searchZoneWidth != other.searchZoneWidth)
            return false;
        if (searchZoneHeight != other.searchZoneHeight)
            return false;
        return true;
    }

    public int getSearchZoneWidth() {
        return searchZoneWidth;
    }

    public void setSearchZoneWidth(int searchZoneWidth) {
        this.searchZoneWidth = searchZoneWidth;
    }

    public int getSearchZoneHeight() {
        return searchZoneHeight;
    }

    public void setSearchZoneHeight(int searchZoneHeight) {
        this.searchZoneHeight = searchZoneHeight;
    }
}
