/*
 * Per-class settings of the feature classifier: one sample image with its zones and an optional
 * minimum of its own. It reports training data only when a sample image is set, and on a class
 * rename it moves the image to a reference containing the new class id.
 */
package daltetec.model.cognition;

import java.util.Objects;
import java.util.function.BiConsumer;

/**
 * Settings of an image class of the feature classifier: its sample image with the feature zones and its own
 * minimum number of matching zones (null: the classifier's).
 */
public class FeatureImageClassParameters extends ImageClassParameters {
    private static final long serialVersionUID = 1L;

    public FeatureTrainImage trainImage;
    public Integer minMatchesRequired;

    @Override
    public boolean hasTrainData() {
        // A class without a sample image is dropped by removeClassesWithNoTrainData.
        return trainImage != null;
    }

    @Override
    void renameTrainImages(String oldClsId, String newClsId, BiConsumer<TrainImage, TrainImage> copy) {
        if (trainImage != null) {
            // The old image stays untouched and is passed to copy along with the renamed one; with
            // old id clsA and new id clsB, "clsA/s.png" becomes "clsB/s.png", so the callback can
            // copy the file before this field switches.
            FeatureTrainImage n = trainImage.clone();
            n.setImageRef(renamed(trainImage.getImageRef(), oldClsId, newClsId));
            if (copy != null) {
                copy.accept(trainImage, n);
            }
            trainImage = n;
        }
    }

    @Override
    public FeatureImageClassParameters clone() {
        FeatureImageClassParameters c = (FeatureImageClassParameters) super.clone();
        c.trainImage = trainImage != null ? trainImage.clone() : null;
        return c;
    }

    @Override
    public FeatureImageClassParameters backup() {
        FeatureImageClassParameters c = (FeatureImageClassParameters) super.clone();
        c.trainImage = trainImage != null ? trainImage.backup() : null;
        return c;
    }

    @Override
    public boolean equalsWith(ImageClassParameters other) {
        if (!super.equalsWith(other)) {
            return false;
        }
        FeatureImageClassParameters o = (FeatureImageClassParameters) other;
        // The cast holds after the exact-class check in super.equalsWith.
        return Objects.equals(minMatchesRequired, o.minMatchesRequired)
                && (trainImage == null ? o.trainImage == null : trainImage.equalsWith(o.trainImage));
    }
}
