package daltetec.model.ocr;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Utility class providing a collection of functions for dealing with OCR data.
 *
 *
 * Data types: 
 * 
 * OcrPage - represents a single image page
 * 
 * OcrParagraph - represents a paragraph of text.
 *  - childern:
 *      - OcrLine
 *      - OcrWord
 *      
 * OcrLine - represents a line of text
 *      
 * OcrWord - represents a word of text
 *      
 * OcrChar - usually a single character, though sometimes combined chars and ligatures are represented 
 *           as single units.
 * 
 */

public class OcrUtils {
    
    /**
     * beginIdx and len are offsets into the string form of the tree, separators included. Returns
     * an empty list when no range is built.
     */
    public static List<Rectangle2D> getTextRangeRects(OcrUnit rootUnit, int beginIdx, int len) {
        OcrTextRange ocrRange = textRangeToOcrRange(beginIdx, len, rootUnit);
        List<Rectangle2D> retval = new ArrayList<>();
        if (ocrRange != null) {
            retval = ocrRange.getRects();
        }
        return retval;
    }
    
    /**
     * Only the root is checked, so units added after augmentation get no ranges.
     */
    public static boolean isAugmentedWithRanges(OcrUnit rootUnit) {
        OcrUnit.CharacterRange r = rootUnit.range;
        return (r != null) && (r.from >= 0) && (r.to >= 0); 
    }
    
    /**
     * Each char gets to = from + 1. After every unit, chars included, the counter grows by that
     * unit's separator length, so a parent's to includes its last child's separator. For example,
     * a paragraph ending at 10 makes the next one start at 12.
     */
    public static void augmentWithRanges(OcrUnit rootUnit) {
        // assign each unit the range of character indices it covers in the
        // string representation of the tree
        
        class Counter {
            private int value = 0;
            public Counter(int value) {
                this.value = value;
            }
            public void increment() {this.value++;}
            public void incrementBy(int n) {this.value += n;}
            public int getValue(){return this.value;}
        };
        
        Counter counter = new Counter(0);
        
        // walk the tree and augment range data along the way.
        prePostTraversal(rootUnit, o->{
            OcrUnit.CharacterRange range = o.range;
            if (range==null) {
                range = new OcrUnit.CharacterRange();
                o.range = range;
            }
            
            // set the lower limit to the current counter value 
            range.from = counter.getValue();
            
            // stop processing the sub tree since the OcrChar will not have
            // children
            if (o instanceof OcrChar) {
                counter.increment();
                // Chars are leaves, so their children are skipped. Post-processing still runs for
                // them.
                return false;
            } 
            return true;
        }, o->{
            OcrUnit.CharacterRange range = o.range;
            if (range==null) {
                range = new OcrUnit.CharacterRange();
                o.range = range;
            }
            
            // use the current counter value as the upper limit for the range
            range.to = counter.getValue();
            
            // increment the counter with the number of chars that the separator contains            
            counter.incrementBy(o.getAsStringSeparator().length());
            return true;
        });        
    }
    
    public static OcrChar getOcrCharForIndex(OcrUnit rootUnit, int idx) {
        if (!isAugmentedWithRanges(rootUnit)) augmentWithRanges(rootUnit);
        return _getOcrCharForIndex(rootUnit, idx);
    }
    
    private static OcrTextRange textRangeToOcrRange(int beginIdx, int len, OcrUnit rootUnit) {
        if (!isAugmentedWithRanges(rootUnit)) augmentWithRanges(rootUnit);
        
        int begin = beginIdx;
        // Inclusive end: begin 5 with len 3 covers 5 to 7.
        int end = beginIdx + len - 1;
        
        OcrChar startChar = null;
        OcrChar endChar = null;
        
        
        // 1) find begin char
        // 2) find end char
        
        while ((startChar == null)) {
            if (begin >= rootUnit.range.to) return null;
            startChar = _getOcrCharForIndex(rootUnit, begin);
            if (startChar==null) begin++;
        } 
        
        while ((endChar == null)) {
            if (end < begin) return null;
            endChar = _getOcrCharForIndex(rootUnit, end);
            if (endChar==null) end--;
        }
        
        // use the identified beginning and ending chars to build the range.
        
        OcrTextPosition startOcrPos = new OcrTextPosition(startChar, CharacterEdge.LEADING);
        OcrTextPosition endOcrPos = new OcrTextPosition(endChar, CharacterEdge.TRAINLING);
        OcrTextRange retval = new OcrTextRange(startOcrPos, endOcrPos);
        
        return retval;
    }
    
    private static void prePostTraversal(OcrUnit node, Predicate<OcrUnit> preProcConsumer, Predicate<OcrUnit> postProcConsumer) {
        if (preProcConsumer.test(node)) {
            // Children are visited only when the pre predicate returns true. The post predicate
            // runs for every visited node either way.
            for (OcrUnit n : (List<OcrUnit>) node.getChildren()) {
                prePostTraversal(n, preProcConsumer, postProcConsumer);
            }
        }
        
        postProcConsumer.test(node); 
    }
    
    /**
     * Returns null for indices that fall on separators. The binary search relies on sibling ranges
     * increasing in child order, which augmentWithRanges produces.
     */
    private static OcrChar _getOcrCharForIndex(OcrUnit parent, int idx) {
        if (parent instanceof OcrChar) {
            OcrUnit.CharacterRange r = parent.range;
            if (r == null) {
                return null;
            } else if ((r.to >= 0) &&
                       (r.to >= idx)) {
                if ((r.from >= 0) &&
                    (r.from <= idx)) {
                    
                    return (OcrChar) parent;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        
        // use a binary search to find the correct child
            
        OcrUnit child = null;
        
        int lowerLim = 0;
        int upperLim = parent.getChildCount() - 1;
        
        int testIdx = 0;
        while (lowerLim <= upperLim) {
            testIdx = lowerLim + Math.floorDiv(upperLim - lowerLim, 2);
            child = (OcrUnit) parent.getChildAt(testIdx);
            if (child==null) return null;
            
            OcrUnit.CharacterRange r = child.range;
            
            // Since to is exclusive, an index equal to to belongs to a later sibling.
            if (idx >= r.to) {
                lowerLim = testIdx + 1;
            } else if (idx >= r.from) { 
                return _getOcrCharForIndex(child, idx);
            } else {
                upperLim = testIdx - 1;
            }
        }
        
        // nothing found return null
        return null;
    }    
    
    public static double[][] cloneDouble2D(double[][] source) {
        if (source == null) return null;
        
        // Each row is cloned, so the copy shares no row arrays with the source.
        return Arrays.stream(source)
                .map( row -> row.clone() )
                .toArray(double[][]::new);
    }
}
