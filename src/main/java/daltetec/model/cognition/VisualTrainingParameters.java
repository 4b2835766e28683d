package daltetec.model.cognition;

import java.io.Serializable;

/**
 * Training settings of the visual classifier: the size (pixels of the longer edge) sample images are scaled to.
 */
public class VisualTrainingParameters implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private int imageMaxEdge = 1000;

    public int getImageMaxEdge() {
        return imageMaxEdge;
    }

    public void setImageMaxEdge(int imageMaxEdge) {
        this.imageMaxEdge = imageMaxEdge;
    }

    @Override
    public VisualTrainingParameters clone() {
        try {
            return (VisualTrainingParameters) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VisualTrainingParameters && imageMaxEdge == ((VisualTrainingParameters) o).imageMaxEdge;
    }

    @Override
    public int hashCode() {
        return imageMaxEdge;
    }
}
