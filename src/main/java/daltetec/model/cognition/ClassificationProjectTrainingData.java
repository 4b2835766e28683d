/*
 * Wraps the trained model bytes of a classification project; clone and backup copy the array, so
 * copies never share bytes with this entity.
 */
package daltetec.model.cognition;

import java.util.Arrays;

import scanclient.model.AbstractUuidEntity;

/**
 * The result of training a classification project: the trained model data.
 */
public class ClassificationProjectTrainingData extends AbstractUuidEntity {
    private static final long serialVersionUID = 1L;

    private byte[] data;

    public ClassificationProjectTrainingData() {
    }

    public ClassificationProjectTrainingData(byte[] data) {
        // Stores the caller's array itself, not a copy.
        this.data = data;
    }

    public byte[] getData() {
        // Returns the stored array, so changes to it change this entity.
        return data;
    }

    @Override
    public ClassificationProjectTrainingData clone() {
        ClassificationProjectTrainingData c = (ClassificationProjectTrainingData) super.clone();
        c.data = data != null ? data.clone() : null;
        return c;
    }

    @Override
    public ClassificationProjectTrainingData backup() {
        ClassificationProjectTrainingData c = (ClassificationProjectTrainingData) super.backup();
        c.data = data != null ? data.clone() : null;
        return c;
    }

    public boolean equalsWith(ClassificationProjectTrainingData other) {
        // Compares content only, with no class check; two null arrays count as equal.
        return other != null && Arrays.equals(data, other.data);
    }
}
