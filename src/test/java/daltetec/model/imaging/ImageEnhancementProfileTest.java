/*
 * Runs ImageEnhancementProfile operations on a synthetic scanned page and checks sizes, blank-page
 * detection and profile comparison. The page is a 220 x 120 grey image, black by default, with a
 * white 200 x 100 area drawn at offset 10. It is loaded through CVUtils the way the client loads
 * image files. The operations run in the order they were added, each on the previous result, and
 * the input page is left unchanged.
 */
package daltetec.model.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import daltetec.graphics.CVUtils;
import daltetec.graphics.MatWrapper;

public class ImageEnhancementProfileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 200 x 100 white page with a 10 px black border, read as the client reads image files. */
    private MatWrapper scannedPage() throws Exception {
        BufferedImage img = new BufferedImage(220, 120, BufferedImage.TYPE_BYTE_GRAY);
        Graphics g = img.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(10, 10, 200, 100);
        File f = tmp.newFile("page.png");
        ImageIO.write(img, "png", f);
        return CVUtils.readFileUsingFreeImage(f, true);
    }

    @Test
    public void operationsRunInOrder() throws Exception {
        ImageEnhancementProfile p = new ImageEnhancementProfile();
        // Border removal first reduces 220 x 120 to the 200 x 100 white area. The crop then keeps
        // the top-left half of each side, leaving 100 x 50.
        p.addOperation(new ImageOperationBlackBorderRemoval());
        ImageOperationCrop crop = new ImageOperationCrop();
        crop.setRect(new Rectangle2D.Double(0, 0, 0.5, 0.5));
        p.addOperation(crop);

        MatWrapper page = scannedPage();
        MatWrapper out = p.applyToImage(page);
        assertEquals(100, out.mat().cols());
        assertEquals(50, out.mat().rows());
        // The input still has 220 columns, so applyToImage does not change its argument.
        assertEquals(220, page.mat().cols());
    }

    @Test
    public void blankPageDetectionAndProfileEquality() throws Exception {
        ImageOperationBlankPageDetection blank = new ImageOperationBlankPageDetection();
        blank.setBlankPerc(5);
        MatWrapper page = scannedPage();
        // 6400 of the 26400 pixels lie in the black border, far above the 5 percent limit. With
        // the border removed, the page is all white.
        assertFalse("border is 21% dark", blank.isBlank(page));
        assertTrue(blank.isBlank(new ImageOperationBlackBorderRemoval().apply(page)));

        ImageEnhancementProfile p = new ImageEnhancementProfile();
        p.setName("p");
        p.addOperation(blank);
        ImageEnhancementProfile b = p.backup();
        assertTrue(p.equalsWithImageEnhancementProfile(b));
        ((ImageOperationBlankPageDetection) b.getOperations().get(0)).setBlankPerc(1);
        assertFalse(p.equalsWithImageEnhancementProfile(b));
    }
}
