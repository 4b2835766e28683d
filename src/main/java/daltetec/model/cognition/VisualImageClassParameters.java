/*
 * Per-class settings of the visual classifier: an ordered list of sample images plus an optional
 * similarity override. The add and remove methods change the list in place. renameTrainImages
 * instead swaps in a new list of cloned samples whose image references are renamed. clone and
 * backup rebuild the list through GUtil, and equalsWith compares the override and the samples
 * pairwise in order.
 */
package daltetec.model.cognition;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

import scanclient.util.GUtil;

/**
 * Settings of an image class of the visual classifier: its sample images and its own similarity threshold
 * (null: the classifier's).
 */
public class VisualImageClassParameters extends ImageClassParameters {
    private static final long serialVersionUID = 1L;

    private List<VisualTrainImage> trainImages = new ArrayList<>();
    public Float classificationSimilarity;

    public List<VisualTrainImage> getTrainImages() {
        // Returns the live list, so changes made through it affect these parameters directly.
        return trainImages;
    }

    public VisualTrainImage getTrainImage(int index) {
        // An index outside 0..size-1 makes List.get throw IndexOutOfBoundsException.
        return trainImages.get(index);
    }

    public void addTrainImage(VisualTrainImage trainImage) {
        trainImages.add(trainImage);
    }

    public void removeTrainImage(TrainImage trainImage) {
        // Accepts any TrainImage, removes the first element equal to it, and does nothing if none
        // matches.
        trainImages.remove(trainImage);
    }

    public void removeAllTrainImages() {
        trainImages.clear();
    }

    @Override
    public boolean hasTrainData() {
        return !trainImages.isEmpty();
    }

    @Override
    void renameTrainImages(String oldClsId, String newClsId, BiConsumer<TrainImage, TrainImage> copy) {
        // Each sample is cloned before its reference is renamed, so the original sample objects
        // keep their old references. When the callback is non-null, it receives each old and new
        // pair.
        List<VisualTrainImage> renamed = new ArrayList<>();
        for (VisualTrainImage ti : trainImages) {
            VisualTrainImage n = ti.clone();
            n.setImageRef(renamed(ti.getImageRef(), oldClsId, newClsId));
            if (copy != null) {
                copy.accept(ti, n);
            }
            renamed.add(n);
        }
        // The field now points at a fresh list, so a list fetched earlier with getTrainImages
        // still holds the old samples.
        trainImages = renamed;
    }

    @Override
    public VisualImageClassParameters clone() {
        VisualImageClassParameters c = (VisualImageClassParameters) super.clone();
        c.trainImages = GUtil.clone(trainImages);
        return c;
    }

    @Override
    public VisualImageClassParameters backup() {
        // Copies the fields with a plain clone, then replaces the samples list with GUtil's backup
        // of it.
        VisualImageClassParameters c = (VisualImageClassParameters) super.clone();
        c.trainImages = GUtil.backup(trainImages);
        return c;
    }

    @Override
    public boolean equalsWith(ImageClassParameters other) {
        if (!super.equalsWith(other)) {
            return false;
        }
        VisualImageClassParameters o = (VisualImageClassParameters) other;
        // A null override matches only another null. Samples match when they are the same object
        // or when equalsWith says so.
        return Objects.equals(classificationSimilarity, o.classificationSimilarity)
                && GUtil.listEquals(trainImages, o.trainImages, (a, b) -> a == b || (a != null && a.equalsWith(b)));
    }
}
