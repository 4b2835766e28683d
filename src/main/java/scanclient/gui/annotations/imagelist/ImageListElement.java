/*
 * Pairs an image with its ID string; toString returns the ID, so anything that shows the element
 * as text shows the ID.
 */
package scanclient.gui.annotations.imagelist;

import java.awt.Image;

/**
 * An image of an {@link ImageList} with the path it is known by.
 */
public class ImageListElement {
    private final Image image;
    private final String imageID;

    public ImageListElement(Image image, String imageID) {
        this.image = image;
        this.imageID = imageID;
    }

    public Image getImage() {
        return image;
    }

    public String getImageID() {
        return imageID;
    }

    @Override
    public String toString() {
        return imageID;
    }
}
