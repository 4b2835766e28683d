/*
 * Builds square paths with PdfPath2D and asks it for fill and stroke operations that leave out a
 * redacted area, then checks the operator names and coordinates written. A fill is clipped against
 * the area in device space and written back in user space through the inverse of the CTM. A
 * stroked subpath is dropped whole if it touches the area.
 */
package daltetec.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;

/**
 * The path redaction the redacting engine writes: paths touching the redacted area lose that part.
 */
public class PdfPath2DTest {

    /**
     * Lists the PDF operator names in order, so a whole operation sequence can be compared at
     * once.
     */
    private static List<String> names(Deque<PdfPath.PdfOperation> ops) {
        List<String> n = new ArrayList<>();
        ops.forEach(o -> n.add(o.operator.getName()));
        return n;
    }

    /**
     * Gives one closed subpath, m l l l h, with side s and its lower-left corner at (x, y).
     */
    private static PdfPath2D square(float x, float y, float s) {
        PdfPath2D p = new PdfPath2D();
        p.moveTo(x, y);
        p.lineTo(x + s, y);
        p.lineTo(x + s, y + s);
        p.lineTo(x, y + s);
        p.closePath();
        return p;
    }

    @Test
    public void fillOutsideTheRedactionIsKeptAsIs() {
        // The redaction is far from the 100 x 100 square, so the path is written unchanged,
        // followed by the nonzero fill operator f.
        Area redaction = new Area(new Rectangle2D.Double(500, 500, 10, 10));
        Deque<PdfPath.PdfOperation> ops = square(0, 0, 100).getFillPath(PathIterator.WIND_NON_ZERO, redaction,
                new AffineTransform(), null);
        assertEquals(List.of("m", "l", "l", "l", "h", "f"), names(ops));
    }

    @Test
    public void fillIsCutByTheRedactionAndWrittenInUserSpace() {
        // In device space the square spans 0..200, and the redaction removes x 50..150 over the
        // full height. That leaves device x 0..50, which is user x 0..25 after halving.
        Area redaction = new Area(new Rectangle2D.Double(50, 0, 100, 200));
        // user space scaled by 2 to device space: the written path must be halved back
        AffineTransform ctm = AffineTransform.getScaleInstance(2, 2);
        Deque<PdfPath.PdfOperation> ops = square(0, 0, 100).getFillPath(PathIterator.WIND_NON_ZERO, redaction, ctm, null);
        assertEquals("f", ops.getLast().operator.getName());
        float maxX = 0;
        for (PdfPath.PdfOperation o : ops) {
            // Operators such as h and f have no operands, so they are skipped. The first operand
            // of the others is their x coordinate.
            if (o.operands != null) {
                maxX = Math.max(maxX, ((org.apache.pdfbox.cos.COSNumber) o.operands.get(0)).floatValue());
            }
        }
        assertEquals(25f, maxX, 0.01f);
    }

    @Test
    public void strokedSubpathsTouchingTheRedactionAreDropped() {
        PdfPath2D p = square(0, 0, 10);
        p.moveTo(100, 100);
        p.lineTo(120, 100);
        // The area covers x 95..125 and y 95..105, so it touches the line at y 100 but not the
        // square at 0..10.
        Area redaction = new Area(new Rectangle2D.Double(95, 95, 30, 10));
        List<String> n = names(p.getStrokePath(redaction, new AffineTransform(), null));
        // Only the untouched square is written, and it ends with the stroke operator S.
        assertEquals(List.of("m", "l", "l", "l", "h", "S"), n);
        // A square lying inside the area loses its whole path, and only the no-paint end operator
        // n is left.
        assertTrue(names(square(95, 95, 5).getStrokePath(redaction, new AffineTransform(), null)).equals(List.of("n")));
    }
}
