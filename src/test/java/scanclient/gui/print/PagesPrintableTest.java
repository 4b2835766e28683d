/*
 * Prints one annotated page through PrintDialog.PagesPrintable onto a 400×400 in-memory sheet and
 * checks single pixels. The 200×100 red image carries a blue rectangle over its top-left quarter.
 * It is scaled to the sheet width, so it fills the top 200 rows. The test calls print twice for
 * index 0 and still expects only one PAGE_PROPERTY change. A second print with annotations turned
 * off must leave red where the mark was.
 */
package scanclient.gui.print;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

import scanclient.gui.annotations.AnnotationRenderingContext;
import scanclient.gui.annotations.RectangleNode;
import scanclient.model.Page;

/**
 * Printing pages: each page is scaled onto the sheet with its annotations, and the page being
 * printed is told to the progress monitor.
 */
public class PagesPrintableTest {

    @Test
    public void pagesArePrintedScaledWithTheirAnnotations() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        // The file goes straight into the temp directory, so that directory used as the page's
        // base folder, joined with the file name, points to it.
        File file = File.createTempFile("printpage", ".png", dir);
        file.deleteOnExit();
        BufferedImage scan = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D sg = scan.createGraphics();
        sg.setColor(Color.RED);
        sg.fillRect(0, 0, 200, 100);
        sg.dispose();
        ImageIO.write(scan, "png", file);

        Page page = new Page();
        page.setBaseFolderEarly(dir.getPath() + File.separator, false);
        page.setFileName(file.getName());
        page.setImageWidth(200);
        page.setImageHeight(100);
        RectangleNode mark = new RectangleNode();
        mark.setBounds(0, 0, 100, 50);
        mark.setFillColor(Color.BLUE);
        mark.setFillOpacity(1f);
        // The rendering context uses the page's own 200×100 size, so the mark's bounds are in
        // image pixels.
        page.getAnnotations().add(mark.getModel(new AnnotationRenderingContext(200, 100, 1)));

        PrintDialog.PagesPrintable printable = new PrintDialog.PagesPrintable(Arrays.asList(page));
        List<Object> printed = new ArrayList<Object>();
        printable.addPropertyChangeListener(PrintDialog.PAGE_PROPERTY, e -> printed.add(e.getNewValue()));

        PageFormat pf = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(400, 400);
        // The imageable area is the whole paper, so the 200-pixel-wide image scales by 400 / 200 =
        // 2 and becomes 400×200.
        paper.setImageableArea(0, 0, 400, 400);
        pf.setPaper(paper);
        BufferedImage sheet = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = sheet.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 400, 400);
        assertEquals(Printable.PAGE_EXISTS, printable.print(g, pf, 0));
        // Printing asks for the same index more than once. The change for index 0 is reported only
        // once, with the value 1.
        assertEquals(Printable.PAGE_EXISTS, printable.print(g, pf, 0));
        // Index 1 is past the single page in the list.
        assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, pf, 1));
        g.dispose();

        assertEquals(Arrays.asList(1), printed);
        // Sheet point (50,50) maps back to image point (25,25), which lies inside the blue mark.
        // Point (300,150) maps to (150,75), which is red outside the mark. Point (200,300) lies
        // below the 200 scaled rows, so it stays white.
        assertEquals(Color.BLUE.getRGB(), sheet.getRGB(50, 50));
        assertEquals(Color.RED.getRGB(), sheet.getRGB(300, 150));
        assertEquals(Color.WHITE.getRGB(), sheet.getRGB(200, 300));

        printable.setPrintAnnotations(false);
        BufferedImage plain = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        // A fresh sheet, so no blue from the first print can remain.
        printable.print(plain.createGraphics(), pf, 0);
        assertEquals(Color.RED.getRGB(), plain.getRGB(50, 50));
    }
}
