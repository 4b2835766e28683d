/*
 * Feature classifier training settings; it adds nothing but a type that TrainingParameters.equals
 * tells apart.
 */
package daltetec.model.cognition;

/**
 * Training settings of the feature classifier.
 */
public class FeatureTrainingParameters extends TrainingParameters {
    private static final long serialVersionUID = 1L;

    @Override
    public FeatureTrainingParameters clone() {
        return (FeatureTrainingParameters) super.clone();
    }
}
