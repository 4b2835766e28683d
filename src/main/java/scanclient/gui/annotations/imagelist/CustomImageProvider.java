package scanclient.gui.annotations.imagelist;

/**
 * Gets an image of the user's (e.g. from a file) to add to an {@link ImageList}.
 */
public interface CustomImageProvider {
    /** The new image, or null when the user gave none. */
    ImageListElement getCustomImage();
}
