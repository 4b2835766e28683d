package daltetec.model.ocr;

import com.miriria.tc.model.object.NuanceOcrConfig;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import scanclient.model.WNodeBase;

/**
 * Generic class for areas or text on paper that are resolved into text by the
 * OCR module.
 */
public abstract class OcrUnit extends WNodeBase implements Serializable {

    /*
     * Members.
     */
    private static final Logger LOG = LogManager.getLogger(OcrUnit.class);
    protected Integer language;                    // detected language
    protected double confidence;
    protected Double baseLine;                // value between 0 and 1
    protected Float pointSize;                   // estimated font point size
    protected FontType fontType;
    protected Boolean italic;
    protected Boolean bold;
    protected Boolean underline;
    protected Boolean strikethrough;
    protected Boolean smallcaps;
    protected TextDirection direction;
    protected Rectangle2D.Double bBox; // relative to the enclosing page's image dimensions

    /*-
     *  Transient members.
     */
    public transient CharacterRange range;

    /*
     * Enums.
     */
    public enum TextDirection {
        Normal, Vertical, LeftRotated, RightTotated
    }

    public enum FontType {
        Serif, SansSerif, Monospaced, Unknown
    }

    public String getAsString() {
        if (getChildCount() == 0) {
            return "";
        }
        OcrUnit firstChild = (OcrUnit) getFirstChild();
        if (firstChild == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The separator follows every child, the last one included. A leaf yields an empty string,
        // so toString() of a leaf is empty too.
        for (OcrUnit child : (List<OcrUnit>) getChildren()) {
            sb.append(child.getAsString());
            sb.append(child.getAsStringSeparator());
        }
        return sb.toString();
    }

    public String getAsStringSeparator() {
        return "";
    }

    /**
     * Get the descendants of exactly the given class, taken from the shallowest
     * level on which that class occurs.
     *
     * @param <T> the class to look for. Subclasses do not match.
     * @param clazz the class to look for. Subclasses do not match.
     * @return a list of nodes whose class equals clazz
     */
    protected <T> List<T> getChildrenOfClass(Class<T> clazz) {
        List<T> found = new ArrayList<>();
        int depth = -1;
        // The enumeration starts with this node itself, so a unit whose class equals clazz returns
        // a list holding only itself. The match is on the exact class, and the scan stops at the
        // first node below the level of the first hit, so only the shallowest matching level is
        // collected. With no match the list is empty.
        for (final Enumeration children = breadthFirstEnumeration(); children.hasMoreElements();) {
            OcrUnit child = (OcrUnit) children.nextElement();
            if (depth >= 0 && child.getLevel() > depth) {
                break;
            }
            if (clazz.equals(child.getClass())) {
                found.add((T) child);
                if (depth == -1) {
                    depth = child.getLevel();
                }
            }
        }
        return found;
    }

    public List<OcrZone> getZones() {
        return getChildrenOfClass(OcrZone.class);
    }

    public List<OcrParagraph> getParagraphs() {
        return getChildrenOfClass(OcrParagraph.class);
    }

    public List<OcrLine> getLines() {
        return getChildrenOfClass(OcrLine.class);
    }

    public List<OcrWord> getWords() {
        return getChildrenOfClass(OcrWord.class);
    }

    public List<OcrChar> getChars() {
        return getChildrenOfClass(OcrChar.class);
    }

    /**
     * Test for a specific class.
     *
     * @param <T> the class to look for. Subclasses do not match.
     * @param clazz the class to look for. Subclasses do not match.
     * @return true when the unit has any descendant of the given class.
     */
    @SuppressWarnings("BroadCatchBlock")
    protected <T> boolean hasChildOfClass(Class<T> clazz) {
        try {
            if ((children == null) || children.isEmpty()) {
                return false;
            }
            for (final Enumeration i = breadthFirstEnumeration(); i.hasMoreElements();) {
                OcrUnit ocrUnit = (OcrUnit) i.nextElement();
                // Unlike getChildrenOfClass, the node itself is skipped, so hasWords() on a word
                // is false while getWords() on it returns the word.
                if (ocrUnit == this) {
                    continue;
                } else if (clazz.equals(ocrUnit.getClass())) {
                    return true;
                }
            }
            return false;
        } catch (NullPointerException ignore) {
            throw ignore;
        }
    }

    public boolean hasZones() {
        return hasChildOfClass(OcrZone.class);
    }

    public boolean hasParagraphs() {
        return hasChildOfClass(OcrParagraph.class);
    }

    public boolean hasLines() {
        return hasChildOfClass(OcrLine.class);
    }

    public boolean hasWords() {
        return hasChildOfClass(OcrWord.class);
    }

    public boolean hasChars() {
        return hasChildOfClass(OcrChar.class);
    }

    /**
     *
     * @return an array of accepted classes for the children of this type.
     */
    abstract protected Class[] getAllowedChildrenTypes();

    /**
     * Check whether a child is valid for this OcrUnit.
     *
     * @param child
     */
    protected void assertValidChildType(MutableTreeNode child) {
        if (child == null) {
            throw new NullPointerException("child cannot be null");
        }
        // The class must equal an allowed type exactly; subclasses of an allowed type are
        // rejected.
        Class<? extends MutableTreeNode> clazz = child.getClass();
        boolean passed = false;
        for (Class allowedChildType : getAllowedChildrenTypes()) {
            if (allowedChildType.equals(clazz)) {
                passed = true;
                break;
            }
        }
        if (!passed) {
            throw new RuntimeException(String.format("cannot add OcrUnit of type %s as a direct child to an OcrUnit of type %s", clazz.getSimpleName(), this.getClass().getSimpleName()));
        }
    }

    public void removeIfNoChildrenRecursively() {
        // An empty unit removes itself and then asks its parent to do the same, pruning upward
        // until an ancestor still has other children. A node with no parent is never removed.
        if (getChildCount() == 0) {
            OcrUnit parent = (OcrUnit) getParent();
            if (parent != null) {
                parent.remove(this);
                parent.removeIfNoChildrenRecursively();
            }
        }
    }

    @SuppressWarnings("BroadCatchBlock")
    public <P extends OcrUnit> P getParentOfClass(Class<P> ofClass) {
        try {
            // The unit itself counts as a match. The ancestor class must match exactly, and null
            // is returned when no ancestor matches.
            if (getClass().equals(ofClass)) {
                return ofClass.cast(this);
            }
            TreeNode myParent = getParent();
            while (myParent != null) {
                if (myParent.getClass().equals(ofClass)) {
                    break;
                }
                myParent = myParent.getParent();
            }
            return ofClass.cast(myParent);
        } catch (NullPointerException ignore) {
            throw ignore;
        }
    }

    /**
     * Traverse downward to find the first child with the specific class.
     *
     * @param <P>
     * @param ofClass
     * @return
     */
    public <P extends OcrUnit> P getFirstChildOfClass(Class<P> ofClass) {
        // Only the first child at each level is followed. Later siblings are never searched, so
        // this returns null when the first branch lacks the class even if another branch has it.
        // The unit itself is not tested.
        if (getChildCount() == 0) {
            return null;
        }
        final OcrUnit firstChild = (OcrUnit) getChildAt(0);
        if (firstChild == null) {
            return null;
        }
        if (firstChild.getClass().equals(ofClass)) {
            return ofClass.cast(firstChild);
        } else {
            return firstChild.getFirstChildOfClass(ofClass);
        }
    }

    public OcrChar firstChar() {
        if (this instanceof OcrChar) {
            return (OcrChar) this;
        }
        return getFirstChildOfClass(OcrChar.class);
    }

    public OcrChar lastChar() {
        if (this instanceof OcrChar) {
            return (OcrChar) this;
        }
        // Only the last child at each level is followed. A leaf that is not an OcrChar, or a last
        // branch without chars, yields null.
        if (getChildCount() > 0) {
            OcrUnit ocrUnit = (OcrUnit) getLastChild();
            return ocrUnit.lastChar();
        } else {
            return null;
        }
    }

    public OcrLine firstLine() {
        if (this instanceof OcrLine) {
            return (OcrLine) this;
        }
        if (getChildCount() > 0) {
            return getFirstChildOfClass(OcrLine.class);
        } else {
            return null;
        }
    }

    public OcrPage getPage() {
        return getParentOfClass(OcrPage.class);
    }

    public OcrZone getZone() {
        return getParentOfClass(OcrZone.class);
    }

    public OcrParagraph getParagraph() {
        return getParentOfClass(OcrParagraph.class);
    }

    public OcrLine getLine() {
        return getParentOfClass(OcrLine.class);
    }

    public OcrWord getWord() {
        return getParentOfClass(OcrWord.class);
    }

    @Override
    public void insert(MutableTreeNode child, int index) {
        // The type is checked before the tree is changed, so a rejected child leaves both trees as
        // they were.
        assertValidChildType(child);
        super.insert(child, index);
    }

    @SuppressWarnings("BroadCatchBlock")
    @Override
    public void setParent(MutableTreeNode newParent) {
        try {
            // A null parent is allowed so a node can be detached. Any other parent must be an
            // OcrUnit that accepts this exact class.
            if (newParent != null) {
                if (newParent instanceof OcrUnit) {
                    (((OcrUnit) newParent)).assertValidChildType(this);
                } else {
                    throw new RuntimeException(String.format("newParent (%s) is not an OcrUnit instance", newParent.getClass().getSimpleName()));
                }
            }
            super.setParent(newParent);
        } catch (NullPointerException ignore) {
            throw ignore;
        }
    }

    /**
     * Sets the parent link of every descendant (they are not serialised), so the tree can be walked upwards
     * after deserialisation.
     */
    public void fixChildrenParentLinks() {
        for (Object child : getChildren()) {
            ((OcrUnit) child).setParentX(this);
            ((OcrUnit) child).fixChildrenParentLinks();
        }
    }

    /**
     * This is the same as {@link #setParent(javax.swing.tree.MutableTreeNode)} . The restriction on type is applied.
     *
     * @param newParent
     */
    @Override
    public void setParentX(MutableTreeNode newParent) {
        setParent(newParent);
    }

    /**
     * Adds a child after checking that its type is allowed.
     *
     * @param child
     */
    @Override
    public void add(MutableTreeNode child) {
        // The type is checked before the tree is changed, so a rejected child leaves this unit as
        // it was.
        assertValidChildType(child);
        super.add(child);
    }

    /*
     * Helpers.
     */
    public void setbBox(Rectangle2D bRect) {
        // The values are copied, so later changes to the caller's rectangle do not move this box.
        this.bBox = new Rectangle2D.Double(bRect.getX(), bRect.getY(), bRect.getWidth(), bRect.getHeight());
    }

    public void setbBoxPx(double imgWidth, double imgHeight, double x, double y, double w, double h) {
        this.bBox = convPx2Rel(imgWidth, imgHeight, x, y, w, h);
    }

    public void setbBoxPt(double x, double y, double w, double h) {
        this.bBox = convPt2Rel(x, y, w, h);
    }

    public void setbBoxTw(double x, double y, double w, double h) {
        this.bBox = convTw2Rel(x, y, w, h);
    }

    /**
     * Get the bounding box
     *
     * @return bBox (relative) value or null when not set
     */
    public Rectangle2D.Double getbBox() {
        if (bBox == null) {
            return null;
        }
        try {
            // A copy is returned, so callers cannot change the stored box.
            return (Rectangle2D.Double) bBox.clone();
        } catch (NullPointerException ignore) {
            throw ignore;
        }
    }

    public Rectangle2D getbBoxAbs() {
        if (bBox == null) {
            return null;
        }
        // This throws when the unit has no OcrPage ancestor; an OcrPage finds itself.
        OcrPage page = getPage();
        if (page == null) {
            throw new RuntimeException("No page parent found");
        } else {
            long pageWidth = page.getWidth();
            long pageHeight = page.getHeight();
            // The relative box is scaled by the page size: x = 0.1 on a 2000 px wide page gives
            // 200.
            return new Rectangle2D.Double(bBox.x * pageWidth, bBox.y * pageHeight, bBox.width * pageWidth, bBox.height * pageHeight);
        }
    }

    public void setBaseLine(double y, double H) {
        // The base line becomes relative to the height: y = 1650 and H = 3300 give 0.5.
        this.baseLine = y / H;
    }

    public void digestText() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Get the effective color for the layer in the enclosing page.
     *
     * @return the effective color.
     */
    public Color getMarkColor() {
        // Here instanceof also matches subclasses, unlike the exact class checks in the tree
        // methods. Units outside the listed types are drawn pink.
        if (this instanceof OcrZone) {
            return Color.RED;
        }
        if (this instanceof OcrParagraph) {
            return Color.GREEN;
        }
        if (this instanceof OcrLine) {
            return Color.MAGENTA;
        }
        if (this instanceof OcrWord) {
            return Color.ORANGE;
        }
        if (this instanceof OcrChar) {
            return Color.YELLOW;
        }
        return Color.PINK;
    }

    /**
     * Get the effective width for the layer in the enclosing page.
     *
     * @return the effective line width.
     */
    public float getMarkWidth() {
        // Widths shrink from zones down to chars, so enclosing boxes are drawn thicker than the
        // boxes inside them.
        if (this instanceof OcrZone) {
            return 0.8f;
        }
        if (this instanceof OcrParagraph) {
            return 0.5f;
        }
        if (this instanceof OcrLine) {
            return 0.33f;
        }
        if (this instanceof OcrWord) {
            return 0.2f;
        }
        if (this instanceof OcrChar) {
            return 0.13f;
        }
        return 0.1f;
    }

    Rectangle2D.Double convPt2Rel(double x, double y, double w, double h) {
        OcrPage page = getPage();
        return convPt2Rel(page.getWidth(), page.getDpiX(), page.getHeight(), page.getDpiY(), x, y, w, h);
    }

    public static Rectangle2D.Double convPt2Rel(double widthPx, double dpiX, double heightPx, double dpiY, double x, double y, double w, double h) {
        double dx = dpiX / (72.0);                    // from points to pixels
        double dy = dpiY / (72.0);                    // from points to pixels

        double xPx = x * dx;                        // from points to pixels
        double yPx = y * dy;                        // from points to pixels
        double maxX = w * dx;                         // from points to pixels
        double maxY = h * dy;                         // from points to pixels

        xPx = xPx / widthPx;                            // from pixels to relative
        yPx = yPx / heightPx;                         // from pixels to relative
        maxX = maxX / widthPx;                           // from pixels to relative
        maxY = maxY / heightPx;                          // from pixels to relative
        maxX = maxX - xPx;
        maxY = maxY - yPx;
        return new Rectangle2D.Double(xPx, yPx, maxX, maxY);
    }

    Rectangle2D.Double convTw2Rel(double x, double y, double w, double h) {
        OcrPage page = getPage();
        return convTw2Rel(page.getWidth(), page.getDpiX(), page.getHeight(), page.getDpiY(), x, y, w, h);
    }

    public static Rectangle2D.Double convTw2Rel(double widthPx, double dpiX, double heightPx, double dpiY, double x, double y, double w, double h) {
        // At 300 dpi one pixel is 1440 / 300 = 4.8 twips.
        double dx = 1440.0 / dpiX;       // 1440 Tw/inch ==> twips per pixel
        double dy = 1440.0 / dpiY;       // 1440 Tw/inch ==> twips per pixel

        double xPx = x / dx;                        // from twips to pixels
        double yPx = y / dy;                        // from twips to pixels
        double maxX = w / dx;                         // from twips to pixels
        double maxY = h / dy;                         // from twips to pixels

        xPx = xPx / widthPx;                            // from pixels to relative
        yPx = yPx / heightPx;                         // from pixels to relative
        maxX = maxX / widthPx;                           // from pixels to relative
        maxY = maxY / heightPx;                          // from pixels to relative
        // Here w and h are converted like x and y, as far-edge coordinates, and the width and
        // height become their difference from the start. At 300 dpi, x = 1440 and w = 2880 twips
        // give 300 and 600 px; on a 2550 px wide page that is x ≈ 0.1176 and width ≈ 0.1176.
        maxX = maxX - xPx;
        maxY = maxY - yPx;
        return new Rectangle2D.Double(xPx, yPx, maxX, maxY);
    }

    public static Rectangle2D.Double convPx2Rel(double widthPx, double heightPx, double x, double y, double w, double h) {
        // Relative values divide by the page pixel size: x = 255 on a 2550 px wide page gives 0.1.
        return new Rectangle2D.Double(x / widthPx, y / heightPx, w / widthPx, h / heightPx);
    }

    public static Point2D.Double convPx2Rel(double widthPx, double heightPx, double x, double y) {
        return new Point2D.Double(x / widthPx, y / heightPx);
    }

    /**
     * Traverse the tree bottom up and derive base line, point size and font
     * type of each unit from its children.
     */
    public void determineTextAttrs() {
        // Post-order visits every child before its parent, so each parent aggregates values its
        // children already received in this same pass. Leaves are skipped and keep their own
        // values.
        for (Enumeration<TreeNode> elems = postorderEnumeration(); elems.hasMoreElements();) {
            OcrUnit ocrUnit = (OcrUnit) elems.nextElement();
            if (ocrUnit.getChildCount() == 0) {
                continue;
            }
            List<OcrUnit> children = ocrUnit.getChildren();

            double minBaseLine = 1.0;
            double maxBaseLine = 0.0;
            double totalBaseLine = 0.0;
            double minPointSize = 100;
            double maxPointSize = 0.0;
            double totalPointSize = 0.0;
            Set<FontType> fontTypes = EnumSet.noneOf(FontType.class);

            for (OcrUnit ocrUnitCh : children) {
                if ((ocrUnit instanceof OcrWord) || (ocrUnit instanceof OcrLine)) {
                    // Unboxing means every child of a word or line must have a base line set, or
                    // this throws a NullPointerException.
                    double baseLine = ocrUnitCh.getBaseLine();
                    minBaseLine = Math.min(minBaseLine, baseLine);
                    maxBaseLine = Math.max(maxBaseLine, baseLine);
                    totalBaseLine += baseLine;
                }
                if (!(ocrUnit instanceof OcrChar)) {
                    if (ocrUnitCh.getPointSize() == null) {
                        LOG.debug(String.format("%s", ocrUnitCh.getClass().getName()));
                    }
                    double pointSize = ocrUnitCh.getPointSize();
                    minPointSize = Math.min(minPointSize, pointSize);
                    maxPointSize = Math.max(maxPointSize, pointSize);
                    totalPointSize += pointSize;
                    fontTypes.add(ocrUnitCh.getEffectiveFontType());
                }
            }
            if ((ocrUnit instanceof OcrWord) || (ocrUnit instanceof OcrLine)) {
                // Of the two extreme child base lines, the one closer to the average is kept,
                // which follows the majority. For 0.50, 0.50 and 0.56 the average is 0.52, dMin is
                // 0.02 and dMax is 0.04, so 0.50 is used; a tie keeps the maximum.
                double avgBase = (totalBaseLine / children.size());
                double dMin = avgBase - minBaseLine;
                double dMax = maxBaseLine - avgBase;
                if (dMin < dMax) {
                    ocrUnit.setBaseLine(minBaseLine);
                } else {
                    ocrUnit.setBaseLine(maxBaseLine);
                }
            }
            // Chars without a start point get the left edge of their box and the base line just
            // set on the word.
            if (ocrUnit instanceof OcrWord) {
                for (OcrChar ocrChar : ocrUnit.getChars()) {
                    if (ocrChar.getStart() == null) {
                        ocrChar.setStart(new Point2D.Double(ocrChar.getbBox().getMinX(), ocrUnit.getBaseLine()));
                    }
                }

            }
            // Words whose children are generated dynamically keep their own point size.
            if (!(ocrUnit instanceof OcrWord) || !((OcrWord) ocrUnit).isDynamicChildren()) {
                ocrUnit.setPointSize((float) (totalPointSize / (float) children.size()));
            }
            // A font type is set only when all children agree on a single type, and never to
            // Unknown.
            if (fontTypes.size() == 1) {
                if (fontTypes.toArray()[0] != FontType.Unknown) {
                    ocrUnit.setFontType(fontTypes.toArray(new FontType[0])[0]);
                }
            }
        }
    }

    /**
     * Merge the base line and point size of the child into this unit.
     *
     * @param child the child to use for merging
     * @param mergeBaseLine When true, missing values are copied from the child; otherwise values that differ from the
     * child are cleared (the method {@link #determineTextAttrs() determineTextAttrs()} must be used in stead)
     */
    @Deprecated
    @SuppressWarnings("BroadCatchBlock")
    private void mergeChildAttrs(OcrUnit child, boolean mergeBaseLine) {
        try {
            if (mergeBaseLine) {
                if (baseLine == null) {
                    if (child.baseLine != null) {
                        this.baseLine = child.baseLine;
                    }
                }
                if (pointSize == null) {
                    if (child.pointSize != null) {
                        pointSize = child.pointSize;
                    }
                }
            } else {
                if ((child.getbBox().width > 0.0)) {
                    if (baseLine != null) {
                        if (!baseLine.equals(child.getBaseLine())) {
                            baseLine = null;
                        }
                    }
                    if (pointSize != null && !pointSize.equals(child.getBaseLine())) {
                        pointSize = null;
                    }
                }
            }
        } catch (NullPointerException ignore) {
            throw ignore;
        }

    }

    /**
     * A getter for the language attribute. The value may be null; see {@link #getEffectiveLanguage()}.
     *
     * @return the language as a CSDK id.
     */
    public Integer getLanguage() {
        return language;
    }

    /**
     *
     * @param setLanguage the language as a CSDK id
     */
    public void setLanguage(Integer setLanguage) {
        this.language = setLanguage;
    }

    /**
     *
     * @return the effective language setting.
     */
    @SuppressWarnings("BroadCatchBlock")
    public Integer getEffectiveLanguage() {
        try {
            // The lookup climbs toward the root. A root without a language falls back to the CSDK
            // id of LANG_UD.
            final Integer myEffLnk = language != null
                    ? language
                    : parent == null
                            ? NuanceOcrConfig.NuanceOcrLanguage.LANG_UD.getCsdkId()
                            : ((OcrUnit) parent).getEffectiveLanguage();
            return myEffLnk;
        } catch (NullPointerException ignore) {
            throw ignore;
        }
    }

    public double getConfidence() {
        return confidence;
    }

    public void setConfidence(double rawConfidence) {
        this.confidence = rawConfidence;
    }

    public Double getBaseLine() {
        return baseLine;
    }

    /**
     * Get the base line in points, derived from the relative base line, the page height and the vertical dpi.
     *
     * @return the base line in points.
     */
    public Double getBaseLinePt() {
        // This requires an OcrPage ancestor and a set base line; a null base line unboxes into a
        // NullPointerException.
        OcrPage page = getPage();
        float height = page.height;
        double dpiY = page.dpiY;
        return baseLine * (height / dpiY) * 72.0;
    }

    /**
     * The lookup climbs toward the root and returns null when no unit on the way has a base line.
     */
    public Double getEffectiveBaseLine() {
        return baseLine != null
                ? baseLine
                : parent == null
                        ? null
                        : ((OcrUnit) parent).getEffectiveBaseLine();
    }

    public void setBaseLine(Double baseLine) {
        this.baseLine = baseLine;
    }

    public Float getPointSize() {
        return pointSize;
    }

    /**
     * The lookup climbs toward the root and returns null when no unit on the way has a point size.
     */
    public Float getEffectivePointSize() {
        return pointSize != null
                ? pointSize
                : parent == null
                        ? null
                        : ((OcrUnit) parent).getEffectivePointSize();
    }

    public void setPointSize(Float pointSize) {
        this.pointSize = pointSize;
    }

    /**
     * The lookup climbs toward the root and returns Unknown when no unit on the way has a font
     * type.
     */
    public FontType getEffectiveFontType() {
        return fontType != null
                ? fontType
                : parent == null
                        ? FontType.Unknown
                        : ((OcrUnit) parent).getEffectiveFontType();
    }

    public FontType getFontType() {
        return fontType;
    }

    public void setFontType(FontType fontType) {
        this.fontType = fontType;
    }

    public Boolean getItalic() {
        return italic;
    }

    public void setItalic(Boolean italic) {
        this.italic = italic;
    }

    public Boolean getBold() {
        return bold;
    }

    public void setBold(Boolean bold) {
        this.bold = bold;
    }

    public Boolean getUnderline() {
        return underline;
    }

    public void setUnderline(Boolean underline) {
        this.underline = underline;
    }

    public Boolean getStrikethrough() {
        return strikethrough;
    }

    public void setStrikethrough(Boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    public Boolean getSmallcaps() {
        return smallcaps;
    }

    public void setSmallcaps(Boolean smallcaps) {
        this.smallcaps = smallcaps;
    }

    /**
     * Calculate the minimal enclosing rectangle of the child units.
     *
     * @return the enclosing rectangle
     */
    protected Rectangle2D.Double getEnclosingBox() {
        Enumeration children = children();
        Rectangle2D.Double enclosing = null;
        while (children.hasMoreElements()) {
            OcrUnit ocrUnit = (OcrUnit) children.nextElement();
            // Leading children without a box are skipped. The result is null when there are no
            // children or none has a box.
            if (enclosing == null) {
                enclosing = ocrUnit.getbBox();
                if (enclosing != null) {
                    enclosing = (Rectangle2D.Double) enclosing.clone();
                }
            } else if (ocrUnit.getbBox() != null) {
                enclosing.add(ocrUnit.getbBox());
            }
        }
        return enclosing;
    }

    @Override
    public OcrUnit clone() {
        // The children are read before super.clone(). Each one is cloned and added, so the copy
        // holds its own child nodes and the type check of add applies.
        List myChildren = this.children;
        OcrUnit clone = (OcrUnit) super.clone();
        if (myChildren != null) {
            for (WNodeBase child : (List<WNodeBase>) myChildren) {
                clone.add(child.clone());
            }
        }
        return clone;
    }

    @Override
    public String toString() {
        return getAsString();
    }

    /*
     * Inner classes.
     */
    public static class CharacterRange {

        public int from;
        public int to;

        @Override
        public String toString() {
            return String.format("[%d, %d]", from, to);
        }
    }

    public void fixOcrWordsDynamicChildren() {
        // Only words on the shallowest level where words occur are processed, since getWords()
        // stops there.
        getWords().stream().filter(OcrWord::isDynamicChildren).forEach(OcrWord::generateChildren);
    }
}
