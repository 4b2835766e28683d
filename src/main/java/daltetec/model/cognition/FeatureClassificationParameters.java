/*
 * Holds the classifier-wide minimum number of matching feature zones, default 1, with value
 * equality so containing parameters can compare it through Objects.equals.
 */
package daltetec.model.cognition;

import java.io.Serializable;

/**
 * Classification settings of the feature classifier: how many feature zones of a class must match.
 */
public class FeatureClassificationParameters implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private int minMatchesRequired = 1;

    public int getMinMatchesRequired() {
        return minMatchesRequired;
    }

    public void setMinMatchesRequired(int minMatchesRequired) {
        this.minMatchesRequired = minMatchesRequired;
    }

    @Override
    public FeatureClassificationParameters clone() {
        try {
            // Cannot fail because the class is Cloneable; a field-by-field copy is enough since
            // the only field is an int.
            return (FeatureClassificationParameters) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses; null gives false.
        return o instanceof FeatureClassificationParameters
                && minMatchesRequired == ((FeatureClassificationParameters) o).minMatchesRequired;
    }

    @Override
    public int hashCode() {
        return minMatchesRequired;
    }
}
