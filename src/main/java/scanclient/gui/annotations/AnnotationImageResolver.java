package scanclient.gui.annotations;

import java.awt.Image;

/**
 * Finds the image of a rubber stamp by its path.
 */
public interface AnnotationImageResolver {
    /** The image, or null when this resolver does not know the path. */
    Image getImage(String path);
}
