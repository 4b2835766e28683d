package daltetec.model.ocr;

import javax.swing.tree.TreeNode;

/**
 * An OcrTextPosition represents a single position within the text content (of an ocr results page).
 * 
 * The primary data members for this class are the enclosing OcrChar and the CharacterEdge (leading/trailing)
 * that identifies whether it represents the position just before the character or just after.
 * 
 * The OcrTextPosition implements Comparable which allows it to define it's position in a collection of OcrTextPositions;
 * however, OcrTextPositions without a common ancestor in the OCR tree are not comparable, and comparing them
 * throws an Error.
 *
 */
public class OcrTextPosition implements Comparable<OcrTextPosition> {
    private OcrChar ch;
    private CharacterEdge edge;
    
    public OcrTextPosition(OcrChar ch, CharacterEdge edge) {
        this.ch = ch;
        this.edge = edge;
    }
    
    public OcrChar getChar() { return ch; }

    /**
     * Same char: leading comes before trailing. Different chars: the order of their branches under
     * the deepest common ancestor decides. The trailing edge of a char equals the leading edge of
     * the next char. Positions in trees with no shared root throw an Error.
     */
    @Override
    public int compareTo(OcrTextPosition otherPos) {
        int retval;
        if (this.ch == otherPos.ch) {
            if (this.edge == otherPos.edge) {
                // they are the same element and edge - so they're the same position.
                retval = 0; 
            } else {
                // the 2 positions are on opposite edges of the same ch.
                // check which one is leading
                if (this.edge == CharacterEdge.LEADING) {
                    retval = -1;
                } else {
                    // other must be leading
                    retval = 1;
                }
            }
        } else {
            // the 2 positions are not on the same ch, so we find the 1st common ancestor
            // and then see which child is before the other.  
            
            // get each of the paths to root
            TreeNode[] thisPath = this.ch.getPath();
            TreeNode[] otherPath = otherPos.ch.getPath();
            
            // determine the deepest common ancestor of the ocr elements.
            
            // the paths start at the root, so iterate from the root down until they diverge. 
            OcrUnit commonElement = null;
            OcrUnit myNextElement = null;
            OcrUnit otherNextElement = null;
            
            // Walks down from the root while the nodes match. After the loop, myNextElement and
            // otherNextElement hold the first diverging pair.
            for (int i=0, len=Math.min(thisPath.length, otherPath.length); i < len; i++) {
                myNextElement = (OcrUnit) thisPath[i];
                otherNextElement = (OcrUnit) otherPath[i];
                if (myNextElement == otherNextElement) {
                    commonElement = (OcrUnit) thisPath[i];
                } else {
                    break;
                }
            }
            
            if (commonElement == null) {
                // the two paths don't share an ancestor
                // so they are not comparable
                throw new Error("Not comparable");
            }
            
            // determine which got to the common element 1st and last
            OcrTextPosition first = null;
            OcrTextPosition last = null;
            // The child index under the common ancestor ranks the two branches.
            if (commonElement.getIndex(myNextElement) < commonElement.getIndex(otherNextElement)) {
                first = this;
                last = otherPos;
            } else {
                first = otherPos;
                last = this;
            }
            
            // the trailing edge of a char and the leading edge of the next char
            // are the same position
            
            if ( (first.ch.nextChar() == last.ch) 
              && (first.edge == CharacterEdge.TRAINLING)
              && (last.edge == CharacterEdge.LEADING) ) {
                // For "ab", the trailing edge of 'a' and the leading edge of 'b' compare as 0.
                retval = 0;
            } else  {
                if (first == this) retval = -1;
                else retval = 1;
            }
        }
        return retval;
    }
    
    /**
     * Always returns a new object. Returns null for the trailing edge of a char with no nextChar.
     */
    public OcrTextPosition leadingEdgeEquivalent() {
        // check if this position is already on the leading edge
        if (edge == CharacterEdge.LEADING) return new OcrTextPosition(ch, edge);
        
        OcrChar _ch = ch.nextChar();
        return _ch != null ? new OcrTextPosition( _ch, CharacterEdge.LEADING) : null;
    }

    /**
     * Returns null for the leading edge of a char with no previousChar.
     */
    public OcrTextPosition trailingEdgeEquivalent() {
        // check if this position is already on the trailing edge
        if (edge == CharacterEdge.TRAINLING) return new OcrTextPosition(ch, edge);
        
        OcrChar _ch = ch.previousChar();
        return _ch != null ? new OcrTextPosition( _ch, CharacterEdge.TRAINLING) : null;
    }
    

    /**
     * With bbox x=10 and width=6, the leading edge is at 10 and the trailing edge at 16.
     */
    public double getXPos() {
        double retval = ch.getbBox().x;
        
        if (edge == CharacterEdge.TRAINLING) retval += ch.getbBox().width;
        
        return retval;
    }
}
