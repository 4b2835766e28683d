package daltetec.model.ocr;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * An OcrTextRange represents a section of continuous text content (of an ocr results page).
 * 
 * The primary data members for this class are the leading and trailing OcrTextPositions for the range.
 * These extremes are required since an OcrTextRange may span multiple lines.
 * 
 *
 */

public class OcrTextRange {

    private OcrTextPosition leading;
    private OcrTextPosition trailing;
    
    /**
     * Stores the two ends in order whatever order they are passed in. The compareTo call throws an
     * Error if they share no root.
     */
    public OcrTextRange(OcrTextPosition start, OcrTextPosition end) {
        if (start == null || end==null) {
            throw new IllegalArgumentException("OcrTextRange: text positions should not be null");
        }

        // ensure start <= end
        if (start.compareTo(end)<=0) {
            this.leading = start;
            this.trailing = end;
        } else {
            this.leading = end;
            this.trailing = start;
        }
    }
    
    public OcrTextPosition leadingPosition() {
        return leading;
    }
    public OcrTextPosition trailingPosition() {
        return trailing;
    }
    
    public List<Rectangle2D> getRects() {
        ArrayList<Rectangle2D> retval = new ArrayList<>() ;
        
        // Both ends are moved onto a char the range covers. A start on the trailing edge of a
        // line's last char moves to the next char's leading edge.
        OcrTextPosition startPos = leading.leadingEdgeEquivalent();
        OcrTextPosition endPos = trailing.trailingEdgeEquivalent();
        // An empty range can leave the start past the end; collapse it onto the end.
        if (startPos.compareTo(endPos) >= 0) {
            startPos = endPos;
        }
        
        OcrLine startLine = startPos.getChar().getLine();
        OcrLine endLine = endPos.getChar().getLine();
        
        // if within the same line
        if (startLine == endLine) {
            double startX = startPos.getXPos();
            double endX = endPos.getXPos();
            double y = startLine.getbBox().y;
            double h = startLine.getbBox().height;
            retval.add(new Rectangle2D.Double(startX, y, endX-startX, h));
        } else {
            // handle 1st incomplete line
            double startX = startPos.getXPos();
            // The first line runs from the start x to the right edge of the line box.
            double endX = startLine.getbBox().x + startLine.getbBox().width;
            double y = startLine.getbBox().y;
            double h = startLine.getbBox().height;
            retval.add(new Rectangle2D.Double(startX, y, endX - startX, h));
            
            // handle middle lines
            OcrLine currentLine = startLine.nextLine();
            // Whole line boxes for the middle lines. Relies on nextLine eventually reaching
            // endLine.
            while (currentLine != endLine) {
                retval.add(currentLine.getbBox());
                
                // next line
                currentLine = currentLine.nextLine();
            }
            
            // handle last incomplete line 
            startX = endLine.getbBox().x;
            endX = endPos.getXPos();
            y = endLine.getbBox().y;
            h = endLine.getbBox().height;
            retval.add(new Rectangle2D.Double(startX, y, endX - startX, h));
        }
        
        
        return retval;
    }
    
    
}
