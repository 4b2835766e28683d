/*
 * Base of classifier training settings, holding the maximum edge length of training images
 * (default 1000), with value equality for comparing parameter sets.
 */
package daltetec.model.cognition;

import java.io.Serializable;

/**
 * Training settings of a classifier: the size (pixels of the longer edge) sample images are scaled to.
 */
public abstract class TrainingParameters implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private int imageMaxEdge = 1000;

    public int getImageMaxEdge() {
        return imageMaxEdge;
    }

    public void setImageMaxEdge(int imageMaxEdge) {
        this.imageMaxEdge = imageMaxEdge;
    }

    @Override
    public TrainingParameters clone() {
        try {
            // Cannot fail because the class is Cloneable; the plain copy is enough for the single
            // int field.
            return (TrainingParameters) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact class, so two subclasses with equal edges are still unequal.
        return o != null && o.getClass() == getClass() && imageMaxEdge == ((TrainingParameters) o).imageMaxEdge;
    }

    @Override
    public int hashCode() {
        return imageMaxEdge;
    }
}
