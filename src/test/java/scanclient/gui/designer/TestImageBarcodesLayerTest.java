/*
 * Checks that a mouse press on TestImageBarcodesLayer picks no barcode when one barcode has no
 * rectangle and the other's rectangle lies away from the press point. Passing means the selection
 * delegate receives nothing.
 */
package scanclient.gui.designer;

import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

import scanclient.model.BarcodeData;

public class TestImageBarcodesLayerTest {

    @Test
    public void pressSkipsBarcodeWithoutRectangle() {
        BarcodeData noRect = new BarcodeData();
        noRect.setValue("A");
        BarcodeData outside = new BarcodeData();
        outside.setValue("B");
        // This rectangle spans 0.5 to 0.6 on each axis, away from the press at (5, 5).
        outside.setRect(new Rectangle2D.Double(0.5, 0.5, 0.1, 0.1));
        TestImageBarcodesLayer layer = new TestImageBarcodesLayer();
        layer.setBarcodeData(Arrays.asList(noRect, outside));
        List<BarcodeData> chosen = new ArrayList<>();
        // The delegate is replaced by a list collector so that any barcode the layer picks would
        // be recorded.
        layer.selectionDelegate = chosen::add;

        layer.mousePressed(new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                5, 5, 1, false, MouseEvent.BUTTON1));

        assertTrue(chosen.isEmpty());
    }
}
