/*
 * Lays out and paints the text of an annotation node inside its text box, and maps between
 * document offsets and screen positions for caret and selection handling. ensureLayout builds a
 * cached list of LineInfo entries, one per wrapped or newline-ended line, each holding its
 * TextLayout, its document offset range and its top-left position. Horizontal alignment is applied
 * per line while the list is built, and vertical alignment then shifts every line by the same
 * amount. paint, viewToModel, modelToView and the row queries each call ensureLayout first and
 * read that cache, which is only rebuilt after invalidate clears it, so the owner has to call
 * invalidate whenever text, font, alignment or bounds change.
 */
package scanclient.gui.annotations;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

public class AnnotationNodeView {

    // component used only to obtain font metrics
    private static JLabel FM = new JLabel();

    private AnnotationNode node; // our model
    /**
     * Null means the layout must be rebuilt; an empty list means the node had no usable bounds.
     * Entries are kept in document order with ascending y.
     */
    private ArrayList<LineInfo> cachedLayout;

    public AnnotationNodeView(AnnotationNode node) {
        this.node = node;
    }

    /**
     * Clips to the text box so over-long or overflowing lines are cut at its edges, and restores
     * the caller's clip and paint afterwards.
     */
    public void paint(Graphics2D g) {
        ensureLayout();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Rectangle2D bounds = node.getTextBoxBounds();
        if (bounds == null || bounds.getWidth() < 0) {
            return;
        }
        Shape s = g.getClip();
        g.setClip(bounds);
        Paint prevPaint = g.getPaint();
        g.setPaint(node.getTextColor());
        for (LineInfo inf : cachedLayout) {
            inf.paint(g);
        }
        g.setPaint(prevPaint);
        g.setClip(s);
    }

    private Font getFont() {
        return node.getDisplayFont();
    }

    /**
     * Builds the line cache once: the document text is broken at the box width and forced to break
     * after each newline, each line is shifted for horizontal alignment, and the lines are stacked
     * downwards from the box's top-left corner.
     */
    public void ensureLayout() {
        if (cachedLayout != null) {
            return;
        }
        cachedLayout = new ArrayList<LineInfo>();
        Rectangle2D bounds = node.getTextBoxBounds();
        if (bounds == null || bounds.getWidth() < 0) {
            return;
        }
        // Casting truncates the box origin to whole pixels; the y is advanced line by line below.
        Point nextLocation = new Point((int) bounds.getX(), (int) bounds.getY());
        String text = node.getDisplayText();
        Font f = getFont();
        // turn text into attributed string to support multi-line text
        try {
            // The document text replaces the display text when it can be read; on
            // BadLocationException the display text is used instead.
            text = node.getDocument().getText(0, node.getDocument().getLength());
        } catch (BadLocationException ble) {
        }
        AttributedString as = new AttributedString(text);
        // Empty text still gets one placeholder line with no layout, so vertical alignment and
        // caret positioning have a line to work with.
        if (text.length() == 0) {
            // apply alignment to zero length string
            LineInfo li = null;
            switch (node.getHorizontalTextAlignment()) {
                case SwingConstants.LEFT:
                    li = new LineInfo(0, 0, nextLocation.x,
                            nextLocation.y, null);
                    break;
                case SwingConstants.CENTER:
                    li = new LineInfo(0, 0, (int) Math.floor(bounds.getCenterX()),
                            nextLocation.y, null);
                    break;
                case SwingConstants.RIGHT:
                    // One pixel inside the right edge so the caret stays within the clip.
                    li = new LineInfo(0, 0, (int) Math.floor(bounds.getMaxX() - 1),
                            nextLocation.y, null);
                    break;

            }
            cachedLayout.add(li);
            ensureVerticalAlignment();
            return;
        }

        // Copies every font attribute onto the whole string so the measurer lays out the text in
        // the node's display font.
        for (Map.Entry<? extends AttributedCharacterIterator.Attribute, ?> entry : f.getAttributes().entrySet()) {
            as.addAttribute((AttributedCharacterIterator.Attribute) entry.getKey(), entry.getValue());
        }
        AttributedCharacterIterator aci = as.getIterator();
        // Identity transform with antialiasing and fractional metrics; modelToView builds the same
        // context so its measurements match.
        FontRenderContext frc = new FontRenderContext(null, true, true);

        LineBreakMeasurer measurer = new LineBreakMeasurer(aci, frc);
        float breakWidth = (float) bounds.getWidth();
        // offset just past the next newline; layouts are forced to break there
        int nextNewLineOffset = 0;
        // Example: for "ab\ncd" indexOf gives 2, plus one is 3, so the first layout may not extend
        // past offset 3 and ends just after the newline. Integer.MAX_VALUE means no forced break
        // remains.
        nextNewLineOffset = text.indexOf('\n');
        if (nextNewLineOffset == -1) {
            nextNewLineOffset = Integer.MAX_VALUE;
        } else {
            nextNewLineOffset += 1;
        }


        while (measurer.getPosition() < text.length()) {
            int oldPos = measurer.getPosition();

            boolean atNL = false;
            // Passing false for requireNextWord lets a single word wider than the box be split
            // rather than producing an empty layout.
            TextLayout tl = measurer.nextLayout(breakWidth, nextNewLineOffset, false);
            // Reaching the limit exactly means this line ended on a newline; the search for the
            // next one starts at the current position, just past it.
            if (nextNewLineOffset == measurer.getPosition()) {
                atNL = true;
                nextNewLineOffset = text.indexOf('\n', measurer.getPosition());
                if (nextNewLineOffset == -1) {
                    nextNewLineOffset = Integer.MAX_VALUE;
                } else {
                    nextNewLineOffset += 1;
                }

            }

            // apply alignment
            float xadj = 0;
            switch (node.getHorizontalTextAlignment()) {
                case SwingConstants.LEFT:
                    xadj = 0;
                    break;
                case SwingConstants.CENTER:
                    // Example: a box 200 wide and a line advance of 80 give xadj = 100 - 40 = 60,
                    // centring the line.
                    xadj = (float) (breakWidth / 2. - tl.getAdvance() / 2.);
                    break;
                case SwingConstants.RIGHT:
                    xadj = breakWidth - tl.getAdvance();
                    break;
            }
            // The end offset excludes the newline: for "ab\ncd" the lines cover 0..2, where 2 is
            // the newline's offset, and 3..5.
            this.cachedLayout.add(new LineInfo(oldPos, measurer.getPosition() - (atNL ? 1 : 0), nextLocation.x + xadj,
                    nextLocation.y, tl));
            // Moves down by the full line height of this layout.
            nextLocation.y += tl.getAscent() + tl.getDescent() + tl.getLeading();
        }

        try {
            // A trailing newline opens an empty last line, so a placeholder is added below the
            // text for the caret to sit on.
            char c = node.getDocument().getText(node.getDocument().getLength() - 1, 1).charAt(0);
            if (c == '\n') {
                LineInfo li = null;
                switch (node.getHorizontalTextAlignment()) {
                    case SwingConstants.LEFT:
                        li = new LineInfo(0, 0, nextLocation.x,
                                nextLocation.y, null);
                        break;
                    case SwingConstants.CENTER:
                        li = new LineInfo(0, 0, (int) Math.floor(bounds.getCenterX()), nextLocation.y, null);
                        break;
                    case SwingConstants.RIGHT:
                        li = new LineInfo(0, 0, (int) Math.floor(bounds.getMaxX() - 1), nextLocation.y, null);
                        break;

                }
                this.cachedLayout.add(li);
                ensureVerticalAlignment();
                return;
            }
        } catch (BadLocationException ex) {
            Logger.getLogger(AnnotationNodeView.class.getName()).log(Level.SEVERE, null, ex);
        }
        ensureVerticalAlignment();
    }

    /**
     * Finds the block's top from the first line and its bottom from the last line's y plus its
     * height, using the font metrics height when the last line is a placeholder, then shifts every
     * line by one offset. Example: box centre y 100, tTop 10, tBottom 50 give yadj = 100 - 20 - 10
     * = 70, so the block spans 80 to 120.
     */
    private void ensureVerticalAlignment() {
        if (node.getVerticalTextAlignment() == SwingConstants.TOP) {
            return;
        }
        float tTop = 0;
        float tBottom = 0;
        // Both callers add at least one line before calling, so the list is not empty here.
        LineInfo li = cachedLayout.get(0);
        tTop = li.getY();
        li = cachedLayout.get(cachedLayout.size() - 1);
        tBottom = li.getY();
        TextLayout lj = li.getLine();
        if (lj == null) {
            Font f = getFont();
            FontMetrics fm = FM.getFontMetrics(f);
            tBottom += fm.getHeight();
        } else {
            tBottom += (lj.getAscent() + lj.getDescent() + lj.getLeading());
        }

        float yadj = 0;
        switch (node.getVerticalTextAlignment()) {
            case SwingConstants.TOP:
                yadj = 0;
                break;
            case SwingConstants.CENTER:
                yadj = (float) (node.getTextBoxBounds().getCenterY() - (tBottom - tTop) / 2. - tTop);
                break;
            case SwingConstants.BOTTOM:
                yadj = (float) (node.getTextBoxBounds().getMaxY() - (tBottom - tTop) - tTop);
                break;
            default:
                return;
        }
        for (LineInfo l : this.cachedLayout) {
            l.offsetY(yadj);
        }


    }

    public int viewToModel(Point p, Position.Bias[] biasRet) {
        return viewToModel(p.x, p.y, biasRet);
    }

    /**
     * Returns the document offset nearest the point and writes its bias into biasRet[0], so
     * biasRet needs at least one element.
     */
    public int viewToModel(int x, int y, Position.Bias[] biasRet) {
        ensureLayout();

        LineInfo li = null;
        // Points above the box map to the start of the document.
        if (y < node.getTextBoxBounds().getY()) {
            biasRet[0] = Position.Bias.Forward;
            return 0;
        }
        int i = 0;
        // A line owns the band from its y up to the next line's y; if no band matches, i ends at
        // the last index.
        for (i = 0; i < cachedLayout.size() - 1; i++) {
            LineInfo l = cachedLayout.get(i);
            if (y >= l.getY() && y < cachedLayout.get(i + 1).getY()) {
                li = l;
                break;
            }
        }
        if (li == null) {
            LineInfo l = cachedLayout.get(i);
            // The last line is accepted only if it has a layout and the point lies above its
            // bottom; otherwise the point maps to the document end.
            if (l.getLine() != null && l.getLine().getAscent() + l.getLine().getDescent() + l.getLine().getLeading() + l.getY() > y) {
                li = l;
            }
        }
        if (li == null) {

            biasRet[0] = Position.Bias.Forward;
            return node.getDocument().getLength();
        }

        // let the TextLayout of the line do the hit test
        TextHitInfo hi = li.getLine().hitTestChar((int) Math.rint(x - li.getX()), 0);
        // The hit index is relative to the line, so the line's start offset converts it to a
        // document offset.
        int modelPos = hi.getInsertionIndex() + li.getStartOffset();
        if (hi.isLeadingEdge()) {
            biasRet[0] = Position.Bias.Forward;
        } else {
            biasRet[0] = Position.Bias.Backward;
        }

        return modelPos;

    }

    public Rectangle modelToView(int pos) throws BadLocationException {
        return modelToView(pos, Position.Bias.Forward);
    }

    /**
     * Returns a one-pixel-wide caret rectangle as tall as the font at the given offset, or null
     * when it cannot be placed.
     */
    public Rectangle modelToView(int pos, Position.Bias bias) throws BadLocationException {
        ensureLayout();
        // find the line that holds the position pos and then calculate the resulting x position
        int i = 0;
        // Line ranges are inclusive at both ends, so at a wrap point the offset matches the
        // earlier line's end first and the bias decides below which line it is drawn on.
        for (i = 0; i < cachedLayout.size(); i++) {
            if (cachedLayout.get(i).containtsOffset(pos)) {
                break;
            }
        }
        // if nothing was found the index points past the last line
        if (i == cachedLayout.size()) {
            // search our text for a trailing newline
            if (node.getDocument().getText(node.getDocument().getLength() - 1, 1).charAt(0) == '\n') {
                // if so return a position that is between the last valid position and the next imaginary line
                Font f = getFont();
                FontMetrics fm = FM.getFontMetrics(f);
                // The last cached line gives the y; the caret goes at the box's left, centre or
                // right edge depending on alignment.
                LineInfo l = cachedLayout.get(i - 1);
                switch (node.getHorizontalTextAlignment()) {
                    default:
                        return null;
                    case SwingConstants.CENTER:
                        return new Rectangle((int) node.getTextBoxBounds().getCenterX(), (int) l.getY(), 1, fm.getHeight());
                    case SwingConstants.LEFT:
                        return new Rectangle((int) node.getTextBoxBounds().getX(), (int) l.getY(), 1, fm.getHeight());
                    case SwingConstants.RIGHT:
                        return new Rectangle((int) node.getTextBoxBounds().getMaxX(), (int) l.getY(), 1, fm.getHeight());
                }
            } else {
                return null;
            }

        }
        LineInfo l = cachedLayout.get(i);
        FontRenderContext frc = new FontRenderContext(null, true, true);
        Font f = getFont();
        FontMetrics fm = FM.getFontMetrics(f);
        TextLayout tl = null;
        // now check whether our query index points to the start of that layout and return the start position
        // if yes
        if (pos == l.getStartOffset()) {
            return new Rectangle((int) l.getX(), (int) l.getY(), 1, fm.getHeight());
        }
        // now check whether we point to the very end of a text layout and return the ending position of the
        // layout
        if (pos == l.getEndOffset()) {
            if (bias == Position.Bias.Backward) {
                return new Rectangle((int) (l.getX() + l.getLine().getAdvance()), (int) l.getY(), 1, fm.getHeight());
            } else {
                // check for a \n character in the document and not in the layout, as the line break
                // sits in between two text layouts
                i++;
                if (i == cachedLayout.size()) {
                    return new Rectangle((int) (l.getX() + l.getLine().getAdvance()), (int) l.getY(), 1, fm.getHeight());
                } else {
                    if (node.getDocument().getText(pos, 1).charAt(0) == '\n') {
                        return new Rectangle((int) (l.getX() + l.getLine().getAdvance()), (int) l.getY(), 1, fm.getHeight());
                    }
                }
                LineInfo lj = cachedLayout.get(i);
                return new Rectangle((int) lj.getX(), (int) lj.getY(), 1, fm.getHeight());
            }
        }
        // the position lies within the line: build a TextLayout of the text from the line start
        // up to pos and use its advance as x offset
        String s = node.getDocument().getText(l.getStartOffset(), pos - l.getStartOffset());
        tl = new TextLayout(s, f, frc);
        return new Rectangle((int) (l.getX() + tl.getAdvance()), (int) l.getY(), 1, fm.getHeight());

    }

    /**
     * Walks backwards from pos while modelToView keeps the same y and returns the smallest such
     * offset, or -1 if pos has no position; only rectangles of nonzero height update the result.
     */
    public final int getRowStart(int pos) throws BadLocationException {
        ensureLayout();
        Rectangle knownGood = modelToView(pos);

        if (knownGood == null) {
            return -1;
        }
        int ret = pos;

        int goodY = knownGood.y;
        while (knownGood != null && goodY == knownGood.y) {
            if (knownGood.height != 0) {
                ret = pos;
            }
            // Stepping below 0 yields null and ends the walk.
            knownGood = --pos >= 0 ? modelToView(pos, Position.Bias.Forward) : null;
        }

        return ret;
    }

    /**
     * Walks forwards up to the document length with Forward bias; at a wrap point that bias maps
     * the line's end offset onto the next line, so a wrapped row ends one offset earlier, while a
     * newline-ended row ends at its newline.
     */
    public final int getRowEnd(int pos) throws BadLocationException {
        ensureLayout();
        Rectangle knownGood = modelToView(pos);
        int max = node.getDocument().getLength();

        if (knownGood == null) {
            return -1;
        }
        int ret = pos;

        int goodY = knownGood.y;
        while (knownGood != null && goodY == knownGood.y) {
            if (knownGood.height != 0) {
                ret = pos;
            }
            knownGood = ++pos <= max ? modelToView(pos) : null;
        }

        return ret;
    }

    /**
     * The next call that needs the layout rebuilds it from the current node state.
     */
    public void invalidate() {
        cachedLayout = null;
    }

    /**
     * One laid-out line: its document offset range, its top-left position and its layout, which is
     * null for placeholder lines.
     */
    private static class LineInfo {

        private TextLayout layout;
        private int startOffset;
        private int endOffset;
        private float xpos;
        private float ypos;

        public LineInfo(int startOffset, int endOffset, float xpos, float ypos, TextLayout layout) {
            this.startOffset = startOffset;
            this.endOffset = endOffset;
            this.layout = layout;
            this.xpos = xpos;
            this.ypos = ypos;
        }

        public int getStartOffset() {
            return startOffset;
        }

        public int getEndOffset() {
            return endOffset;
        }

        public TextLayout getLine() {
            return layout;
        }

        public void paint(Graphics2D g2d) {
            if (layout != null) {
                // ypos is the line's top but draw expects the baseline, hence the added ascent.
                layout.draw(g2d, xpos, (ypos + layout.getAscent()));
            }



        }

        /**
         * Both ends are inclusive, so an offset equal to endOffset counts as inside.
         */
        public boolean containtsOffset(int pos) {

            if (pos < startOffset) {
                return false;
            }
            if (pos > endOffset) {
                return false;
            }
            return true;
        }

        public float getX() {
            return xpos;
        }

        public float getY() {
            return ypos;
        }

        /**
         * Used by vertical alignment to move whole lines after layout.
         */
        public void offsetY(float delta) {
            this.ypos += delta;
        }

        @Override
        public String toString() {
            return "startOffset=" + startOffset + ", endOffset=" + endOffset;
        }
    }
}
