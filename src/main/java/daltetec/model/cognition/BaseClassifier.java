/*
 * Base of classifier entities: a name, copy operations narrowed to the classifier type, and a
 * value comparison used instead of equals.
 */
package daltetec.model.cognition;

import java.util.Objects;

import scanclient.model.AbstractUuidEntity;

/**
 * A classifier of a classification project; its settings are held in the project's {@link ClassifierParameters}.
 */
public abstract class BaseClassifier extends AbstractUuidEntity {
    private static final long serialVersionUID = 1L;

    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public BaseClassifier clone() {
        return (BaseClassifier) super.clone();
    }

    @Override
    public BaseClassifier backup() {
        return (BaseClassifier) super.backup();
    }

    public boolean equalsWith(BaseClassifier other) {
        // Requires exactly the same class, so a subclass never equals its parent, and then
        // compares names; a null other never matches.
        return other != null && other.getClass() == getClass() && Objects.equals(name, other.name);
    }

    @Override
    public String toString() {
        // An unnamed classifier shows its class name, e.g. FeatureClassifier.
        return name != null ? name : getClass().getSimpleName();
    }
}
