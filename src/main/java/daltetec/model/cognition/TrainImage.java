/*
 * Base of classifier sample images: a replaceable image reference, copy methods narrowed to this
 * type, and equalsWith comparing class and reference.
 */
package daltetec.model.cognition;

import java.util.Objects;

import scanclient.model.AbstractUuidEntity;

/**
 * A sample image a classifier is trained with.
 */
public abstract class TrainImage extends AbstractUuidEntity {
    private static final long serialVersionUID = 1L;

    private ImageRef imageRef;

    protected TrainImage() {
    }

    protected TrainImage(ImageRef imageRef) {
        this.imageRef = imageRef;
    }

    public ImageRef getImageRef() {
        return imageRef;
    }

    public void setImageRef(ImageRef imageRef) {
        // Class renaming uses this to point a cloned image at its new path.
        this.imageRef = imageRef;
    }

    @Override
    public TrainImage clone() {
        return (TrainImage) super.clone();
    }

    @Override
    public TrainImage backup() {
        return (TrainImage) super.backup();
    }

    public boolean equalsWith(TrainImage other) {
        // Requires an exact class match and then equal references; a null other never matches.
        return other != null && other.getClass() == getClass() && Objects.equals(imageRef, other.imageRef);
    }
}
