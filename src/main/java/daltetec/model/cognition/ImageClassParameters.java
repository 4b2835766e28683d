/*
 * Base of per-class classifier settings with an enabled flag; subclasses supply the training data
 * check and the image renaming that ClassifierParameters calls, and may deepen clone and backup.
 */
package daltetec.model.cognition;

import java.io.Serializable;

/**
 * Settings of one image class within a classifier.
 */
public abstract class ImageClassParameters implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public boolean enabled = true;

    /** @return true if the class has training images */
    public abstract boolean hasTrainData();

    /** Gives the training images new references (and lets {@code copy} copy their files) for a renamed class. */
    abstract void renameTrainImages(String oldClsId, String newClsId, java.util.function.BiConsumer<TrainImage, TrainImage> copy);

    @Override
    public ImageClassParameters clone() {
        try {
            return (ImageClassParameters) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public ImageClassParameters backup() {
        // Falls back to clone unless a subclass overrides it.
        return clone();
    }

    public boolean equalsWith(ImageClassParameters other) {
        return other != null && other.getClass() == getClass() && enabled == other.enabled;
    }

    static ImageRef renamed(ImageRef ref, String oldClsId, String newClsId) {
        // Replaces every occurrence of the old id in the path; with old id a and new id b,
        // "a/a_1.png" becomes "b/b_1.png". A null reference stays null.
        return ref == null ? null : ImageRef.of(ref.getImageRef().replace(oldClsId, newClsId));
    }
}
