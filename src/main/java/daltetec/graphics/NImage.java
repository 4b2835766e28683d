/*
 * Holds a BufferedImage for display and lets it be dropped through the IFreeable contract; after
 * free, toBufferedImage returns null.
 */
package daltetec.graphics;

import java.awt.image.BufferedImage;

/**
 * An image in memory converted from an OpenCV matrix, for display.
 */
public class NImage implements IFreeable {

    private BufferedImage image;

    public NImage(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage toBufferedImage() {
        return image;
    }

    @Override
    public void free() {
        if (image != null) {
            image.flush();
            image = null;
        }
    }
}
