/*
 * Feature classifier settings: the base map of FeatureImageClassParameters per class, plus
 * optional training and classification parameters. clone copies both objects after the base has
 * copied the class map, and equalsWith adds their value comparison.
 */
package daltetec.model.cognition;

import java.util.Objects;

/**
 * Settings of the feature classifier: training and classification parameters and the image classes.
 */
public class FeatureClassifierParameters extends ClassifierParameters<FeatureImageClassParameters> {
    private static final long serialVersionUID = 1L;

    /**
     * Null until set; clone and equalsWith handle null.
     */
    private FeatureTrainingParameters trainingParams;
    private FeatureClassificationParameters runtimeParams = new FeatureClassificationParameters();

    @Override
    protected FeatureImageClassParameters newClassParameters() {
        // Makes get create FeatureImageClassParameters for unknown class ids.
        return new FeatureImageClassParameters();
    }

    public FeatureTrainingParameters getTrainingParams() {
        return trainingParams;
    }

    public void setTrainingParams(FeatureTrainingParameters trainingParams) {
        this.trainingParams = trainingParams;
    }

    public FeatureClassificationParameters getRuntimeParams() {
        return runtimeParams;
    }

    public void setRuntimeParams(FeatureClassificationParameters runtimeParams) {
        this.runtimeParams = runtimeParams;
    }

    @Override
    public FeatureClassifierParameters clone() {
        FeatureClassifierParameters c = (FeatureClassifierParameters) super.clone();
        c.trainingParams = trainingParams != null ? trainingParams.clone() : null;
        c.runtimeParams = runtimeParams != null ? runtimeParams.clone() : null;
        return c;
    }

    @Override
    public boolean equalsWith(ClassifierParameters<?> other) {
        // The casts hold because super.equalsWith already required other to be of exactly this
        // class; the nested objects compare by their equals, that is, image edge and minimum
        // matches.
        return super.equalsWith(other)
                && Objects.equals(trainingParams, ((FeatureClassifierParameters) other).trainingParams)
                && Objects.equals(runtimeParams, ((FeatureClassifierParameters) other).runtimeParams);
    }
}
