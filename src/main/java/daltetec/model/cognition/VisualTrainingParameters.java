/*
 * Training settings of the visual classifier with no fields of their own; clone only narrows the
 * return type.
 */
package daltetec.model.cognition;

/**
 * Training settings of the visual classifier.
 */
public class VisualTrainingParameters extends TrainingParameters {
    private static final long serialVersionUID = 1L;

    @Override
    public VisualTrainingParameters clone() {
        return (VisualTrainingParameters) super.clone();
    }
}
