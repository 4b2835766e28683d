/*
 * Immutable wrapper of a relative image path, created only through of and compared by its path
 * string, which may be null.
 */
package daltetec.model.cognition;

import java.io.Serializable;
import java.util.Objects;

/**
 * Reference of a training image: its path relative to the project folder.
 */
public class ImageRef implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imageRef;

    private ImageRef() {
    }

    public static ImageRef of(String imageRef) {
        ImageRef r = new ImageRef();
        r.imageRef = imageRef;
        return r;
    }

    public String getImageRef() {
        return imageRef;
    }

    public String asString() {
        // Gives the same value as getImageRef and toString.
        return imageRef;
    }

    @Override
    public boolean equals(Object o) {
        // Value equality lets the equalsWith methods compare references with Objects.equals, and
        // hashCode agrees with it.
        return o instanceof ImageRef && Objects.equals(imageRef, ((ImageRef) o).imageRef);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(imageRef);
    }

    @Override
    public String toString() {
        return imageRef;
    }
}
