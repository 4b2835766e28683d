/*
 * Holds the single similarity threshold of the visual classifier, starting at 0.8. It supports
 * copying and value equality so that parameter sets can be duplicated and compared.
 */
package daltetec.model.cognition;

import java.io.Serializable;

/**
 * Classification settings of the visual classifier: the similarity (0..1) a page needs to a class's samples.
 */
public class VisualClassificationParameters implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * This is the default until a setter call, and nothing here clamps later values to the 0..1
     * range.
     */
    private float classificationSimilarity = 0.8f;

    public float getClassificationSimilarity() {
        return classificationSimilarity;
    }

    public void setClassificationSimilarity(float classificationSimilarity) {
        this.classificationSimilarity = classificationSimilarity;
    }

    @Override
    public VisualClassificationParameters clone() {
        try {
            // A field-by-field copy is enough because the only state is a primitive float.
            return (VisualClassificationParameters) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal exactly when their thresholds compare equal with ==, and
        // hashCode is derived from the same field.
        return o instanceof VisualClassificationParameters
                && classificationSimilarity == ((VisualClassificationParameters) o).classificationSimilarity;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(classificationSimilarity);
    }
}
