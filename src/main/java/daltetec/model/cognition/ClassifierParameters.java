/*
 * Keeps one classifier's settings per image class in a map from class id to settings, which the
 * subclass's newClassParameters creates on demand. Classes can be renamed or pruned when they lack
 * training data; the copy methods copy every entry, and equalsWith compares the flag, the ids and
 * each class's settings.
 */
package daltetec.model.cognition;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import scanclient.model.AbstractUuidEntity;

/**
 * Settings of a classifier in a project: the settings of each image class it knows, by class id.
 */
public abstract class ClassifierParameters<T extends ImageClassParameters> extends AbstractUuidEntity {
    private static final long serialVersionUID = 1L;

    /**
     * Insertion order is kept, so getClassIdentifiers and iteration list classes in the order they
     * were first added.
     */
    private Map<String, T> classParams = new LinkedHashMap<>();
    private boolean useMathesFromPreviousClassifier;

    /** @return new settings of an image class */
    protected abstract T newClassParameters();

    /** @return the settings of the class, created when the class is not known yet */
    public T get(String clsId) {
        // Looking up an unknown id adds new settings for it, so merely reading grows the map;
        // removeClassesWithNoTrainData drops such entries again.
        return classParams.computeIfAbsent(clsId, k -> newClassParameters());
    }

    /** @return the ids of the known classes (a copy) */
    public Set<String> getClassIdentifiers() {
        return new LinkedHashSet<>(classParams.keySet());
    }

    public void remove(String clsId) {
        classParams.remove(clsId);
    }

    public boolean isUseMathesFromPreviousClassifier() {
        return useMathesFromPreviousClassifier;
    }

    public void setUseMathesFromPreviousClassifier(boolean value) {
        this.useMathesFromPreviousClassifier = value;
    }

    /**
     * Moves the settings of a class to a new class id; with {@code copyResources} the training images get new
     * references and {@code copyImage} copies their files.
     */
    public void updateClsId(String oldClsId, String newClsId, boolean copyResources, BiConsumer<TrainImage, TrainImage> copyImage) {
        // Removing first moves the class to the end of the order, and an existing entry under
        // newClsId is replaced.
        T params = classParams.remove(oldClsId);
        if (params == null) {
            return;
        }
        if (copyResources) {
            // Without copyResources the image references stay unchanged.
            params.renameTrainImages(oldClsId, newClsId, copyImage);
        }
        classParams.put(newClsId, params);
    }

    public void removeClassesWithNoTrainData() {
        classParams.values().removeIf(p -> !p.hasTrainData());
    }

    @SuppressWarnings("unchecked")
    @Override
    public ClassifierParameters<T> clone() {
        ClassifierParameters<T> c = (ClassifierParameters<T>) super.clone();
        c.classParams = new LinkedHashMap<>();
        // A fresh map with cloned values keeps the copy's classes independent of this object's, in
        // the same order.
        classParams.forEach((k, v) -> c.classParams.put(k, (T) v.clone()));
        return c;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ClassifierParameters<T> backup() {
        ClassifierParameters<T> c = (ClassifierParameters<T>) super.backup();
        c.classParams = new LinkedHashMap<>();
        classParams.forEach((k, v) -> c.classParams.put(k, (T) v.backup()));
        return c;
    }

    public boolean equalsWith(ClassifierParameters<?> other) {
        // Key sets are compared as sets, so class order does not matter; each value then checks
        // itself against its counterpart.
        if (other == null || other.getClass() != getClass()
                || useMathesFromPreviousClassifier != other.useMathesFromPreviousClassifier
                || !classParams.keySet().equals(other.classParams.keySet())) {
            return false;
        }
        for (Map.Entry<String, T> e : classParams.entrySet()) {
            if (!e.getValue().equalsWith(other.classParams.get(e.getKey()))) {
                return false;
            }
        }
        return true;
    }
}
