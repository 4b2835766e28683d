/*
 * Slider UI that draws the thumb as an image from a class-path resource, stretched to the thumb
 * rectangle at 85% opacity. If the image cannot be loaded, the constructor logs the error and
 * paintThumb falls back to BasicSliderUI's thumb. The resource path and the log message are taken
 * from STRINGS, which the static block fills.
 */
package scanclient.gui.utils;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

import org.apache.log4j.Logger;

import scanclient.util.ImageUtils;

public class ITSliderUI extends BasicSliderUI {

    private static Logger logger = Logger.getLogger(ITSliderUI.class);
    /**
     * Stays null when loading fails in the constructor, and paintThumb checks for that.
     */
    BufferedImage imgKnob = null;
    private static final String[] STRINGS;

    // Decodes the encoded string table
    static {
        // The array has room for two entries: index 1 is read as the resource path and index 0 as
        // the error message. A third chunk would overflow the array.
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '0';
        int offset = -1;
        while (true) {
            offset++;
            // Each chunk is preceded by one char that gives its length, and the loop ends once the
            // offset reaches the end of the encoded text.
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 113;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 18;
                        break;
                    case 3:
                        key = 8;
                        break;
                    case 4:
                        key = 79;
                        break;
                    case 5:
                        key = 73;
                        break;
                    default:
                        key = 108;
                        break;
                }
                // Each char is XORed with 26 combined with a key chosen by its position modulo 7.
                chars[j] = (char) (chars[j] ^ (26 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        STRINGS = decoded;
    }

    public ITSliderUI(JSlider s) {
        super(s);

        try {
            // A missing resource makes getResource return null and ImageIO.read then throws, which
            // the catch below handles.
            imgKnob = ImageUtils.toCompatibleImage(ImageIO.read(ITSliderUI.class.getResource(STRINGS[1])));
        } catch (Exception e) {
            logger.error(STRINGS[0], e);
        }
    }


    // Creates a basic slider UI for the given component
    public static ComponentUI createUI( JComponent c ) {
        // Casts c to JSlider, so a non-slider component throws ClassCastException.
        return new BasicSliderUI( (JSlider) c );
    }

    @Override
    public void paintThumb(Graphics g) {
        if (imgKnob != null) {
            // SRC_OVER at 0.85 lets 15% of the track show through the knob image.
            AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.85f);
            Graphics2D g2d = (Graphics2D) g;
            g2d.setComposite(ac);
            Rectangle knobBounds = thumbRect;

            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON
            );
            // The image is stretched to the current thumb rectangle, so its own pixel size does
            // not change the thumb's size.
            g2d.drawImage(imgKnob, knobBounds.x, knobBounds.y, knobBounds.width, knobBounds.height, null);

        } else {
            // Not available - default rendering
            super.paintThumb(g);
        }

    }

}
