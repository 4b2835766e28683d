package daltetec.model.cognition;

import java.io.Serializable;

/**
 * Training settings of the feature classifier: the size (pixels of the longer edge) sample images are scaled to.
 */
public class FeatureTrainingParameters implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private int imageMaxEdge = 1000;

    public int getImageMaxEdge() {
        return imageMaxEdge;
    }

    public void setImageMaxEdge(int imageMaxEdge) {
        this.imageMaxEdge = imageMaxEdge;
    }

    @Override
    public FeatureTrainingParameters clone() {
        try {
            return (FeatureTrainingParameters) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureTrainingParameters && imageMaxEdge == ((FeatureTrainingParameters) o).imageMaxEdge;
    }

    @Override
    public int hashCode() {
        return imageMaxEdge;
    }
}
