/*
 * Builds OCR pages by hand as page, zone, paragraph, line and word. The tests check JSON
 * serialization, reading order, text selection by area and text ranges. samplePage gives a 1000 x
 * 500 page at 300 dpi with one line holding Invoice and 4711. After deserialization the word text,
 * boxes and parent links must match, words must point back to their page, and characters must
 * point back to their word.
 */
package daltetec.model.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class OcrPageSerializationTest {

    private static OcrPage samplePage() {
        OcrPage page = new OcrPage();
        page.setWidth(1000);
        page.setHeight(500);
        page.setDpiX(300);
        page.setDpiY(300);
        OcrZone zone = new OcrZone();
        OcrParagraph par = new OcrParagraph();
        OcrLine line = new OcrLine();
        OcrWord w1 = OcrWord.createOcrWordFromText("Invoice", true);
        w1.setbBoxPx(1000, 500, 100, 50, 200, 40);
        OcrWord w2 = OcrWord.createOcrWordFromText("4711", true);
        w2.setbBoxPx(1000, 500, 320, 50, 100, 40);
        line.add(w1);
        line.add(w2);
        par.add(line);
        zone.add(par);
        page.add(zone);
        return page;
    }

    @Test
    public void jsonRoundTripKeepsTextGeometryAndParents() {
        OcrPage page = samplePage();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        page.serialize(out);

        OcrPage read = OcrPage.deserialize(new ByteArrayInputStream(out.toByteArray()));

        assertEquals(page.getAsString(), read.getAsString());
        assertEquals(1000, read.getWidth());
        assertEquals(2, read.getWords().size());
        OcrWord second = read.getWords().get(1);
        assertEquals("4711", second.getAsString());
        assertEquals(page.getWords().get(1).getbBox(), second.getbBox());
        assertSame(read, second.getPage());
        // 4711 has four characters, each linked back to its word.
        assertEquals(4, second.getChars().size());
        assertSame(second, second.getChars().get(0).getWord());
    }

    @Test
    public void readingOrderSortsWordsIntoLinesAndAreaSelectsWords() {
        OcrPage page = new OcrPage();
        page.setWidth(1000);
        page.setHeight(1000);
        OcrZone zone = new OcrZone();
        OcrParagraph par = new OcrParagraph();
        OcrLine line = new OcrLine();
        String[] text = { "world", "second", "Hello" };
        // Going by the expected text, Hello at y 105 and world at y 100 fall into one line with
        // Hello first by x, and second at y 400 starts another line.
        double[][] box = { { 300, 100 }, { 100, 400 }, { 100, 105 } };
        for (int i = 0; i < text.length; i++) {
            OcrWord w = OcrWord.createOcrWordFromText(text[i], true);
            w.setbBoxPx(1000, 1000, box[i][0], box[i][1], 150, 40);
            line.add(w);
        }
        par.add(line);
        zone.add(par);
        page.add(zone);

        OcrPage ordered = page.toReadingOrder();
        assertEquals("Hello world\nsecond", ordered.getAsString(true));
        assertEquals("Hello world second", ordered.getAsString(false));
        // The area is given in page fractions. y from 0.3 to 1.0 covers pixels 300 to 1000, which
        // holds only second at y 400.
        assertEquals("second", ordered.getAsString(new java.awt.geom.Rectangle2D.Double(0, 0.3, 1, 0.7), true));
    }

    /**
     * If the range calls do not return within five seconds, the test fails.
     */
    @Test(timeout = 5000)
    public void textRangesPastTheTextOrEmptyAtALineEnd() {
        OcrPage page = samplePage();
        OcrLine second = new OcrLine();
        OcrWord w3 = OcrWord.createOcrWordFromText("paid", true);
        w3.setbBoxPx(1000, 500, 100, 150, 150, 40);
        second.add(w3);
        ((OcrParagraph) page.getWords().get(0).getParent().getParent()).add(second);
        // Characters are generated and boxes determined before any range is measured.
        page.getWords().forEach(OcrWord::generateChildren);
        page.determineBoxes(false);

        // Start offset 100 is past the text, which holds only Invoice, 4711 and paid, so no
        // rectangles come back.
        assertTrue(OcrUtils.getTextRangeRects(page, 100, 3).isEmpty());
        // Index 3 is the final 1 of 4711, the last character of the first line. A range that
        // starts and ends at its trailing edge still yields one rectangle.
        OcrChar lastOfLine = page.getWords().get(1).getChars().get(3);
        OcrTextPosition end = new OcrTextPosition(lastOfLine, CharacterEdge.TRAINLING);
        assertEquals(1, new OcrTextRange(end, end).getRects().size());
    }

    @Test(expected = RuntimeException.class)
    public void wrongChildTypeIsRejected() {
        // A word cannot hold a line, so add must throw.
        new OcrWord().add(new OcrLine());
    }
}
