/*
 * Describes a barcode zone on a page: a feature zone with its own default colours and a default
 * minimum confidence of 1, plus text-matching settings (pattern, case sensitivity, whole-word flag
 * and match type) that all take part in zone equality.
 */
package scanclient.model.index;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import scanclient.util.GUtil;

public class BarcodeZone extends FeatureZone implements Cloneable{

    /**
     * Package-private and empty by default, while the other matching settings are public fields
     * that code can also change without going through the setters.
     */
    String pattern = "";
    public boolean caseSensitive = false;
    public boolean wholeWord = false;
    public MatchType matchType = MatchType.EXACT;

    public BarcodeZone() {
        super();
        minConfidence = 1;
        backColor = new Color(185, 209, 75);
        outlineColor = backColor.darker();
    }

    public BarcodeZone(Rectangle2D rectD, float minConfidence) {
        super();
        this.minConfidence = 1;
        backColor = new Color(185, 209, 75);
        outlineColor = backColor.darker();
        this.minConfidence = minConfidence;
        this.rectD = new RectD(rectD);
    }

    /**
     * Places the zone from a rectangle measured on a page of the given size, using the inherited
     * setRect; the confidence argument replaces the default of 1.
     */
    public BarcodeZone(Rectangle rect, int pageWidth, int pageHeight, final float minConfidence) {
        super();
        this.minConfidence = 1;
        backColor = new Color(185, 209, 75);
        outlineColor = backColor.darker();
        this.minConfidence = minConfidence;
        setRect(rect, pageWidth, pageHeight);
    }
    public boolean equalsWithFeatureZone(FeatureZone obj) {
        if (this == obj)
            return true;
        if (!super.equalsWithFeatureZone(obj))
            return false;
        // Throws ClassCastException if obj passes the superclass check without being a
        // BarcodeZone.
        BarcodeZone other = (BarcodeZone) obj;
        if (!GUtil.objectEquals(pattern, other.pattern))
            return false;
        if (caseSensitive != other.caseSensitive)
            return false;
        if (wholeWord != other.wholeWord)
            return false;
        if (!GUtil.objectEquals(matchType, other.matchType))
            return false;
        return true;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public MatchType getMatchType() {
        return matchType;
    }

    public void setMatchType(MatchType matchType) {
        this.matchType = matchType;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public boolean isWholeWord() {
        return wholeWord;
    }

    public void setWholeWord(boolean wholeWord) {
        this.wholeWord = wholeWord;
    }
}
