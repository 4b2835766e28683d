/*
 * Gathers the visual classifier's training settings, runtime settings and per-class parameters,
 * with VisualImageClassParameters as the class type. Cloning copies both settings objects, so a
 * clone can be edited without touching the source. equalsWith adds both settings objects to the
 * inherited comparison.
 */
package daltetec.model.cognition;

import java.util.Objects;

/**
 * Settings of the visual classifier: training and classification parameters and the image classes.
 */
public class VisualClassifierParameters extends ClassifierParameters<VisualImageClassParameters> {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as null, unlike runtimeParams; clone and equalsWith both handle the null case.
     */
    VisualTrainingParameters trainParams;
    VisualClassificationParameters runtimeParams = new VisualClassificationParameters();

    @Override
    protected VisualImageClassParameters newClassParameters() {
        return new VisualImageClassParameters();
    }

    public VisualTrainingParameters getTrainParams() {
        return trainParams;
    }

    public void setTrainParams(VisualTrainingParameters trainParams) {
        this.trainParams = trainParams;
    }

    public VisualClassificationParameters getRuntimeParams() {
        return runtimeParams;
    }

    public void setRuntimeParams(VisualClassificationParameters runtimeParams) {
        this.runtimeParams = runtimeParams;
    }

    @Override
    public VisualClassifierParameters clone() {
        VisualClassifierParameters c = (VisualClassifierParameters) super.clone();
        // Null stays null; otherwise each settings object is replaced by its own copy instead of
        // being shared with the source.
        c.trainParams = trainParams != null ? trainParams.clone() : null;
        c.runtimeParams = runtimeParams != null ? runtimeParams.clone() : null;
        return c;
    }

    @Override
    public boolean equalsWith(ClassifierParameters<?> other) {
        // The cast assumes other is a VisualClassifierParameters, and it runs only after the
        // inherited comparison returns true. Objects.equals treats two nulls as equal.
        return super.equalsWith(other) && Objects.equals(trainParams, ((VisualClassifierParameters) other).trainParams)
                && Objects.equals(runtimeParams, ((VisualClassifierParameters) other).runtimeParams);
    }
}
