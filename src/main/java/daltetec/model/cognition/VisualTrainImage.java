/*
 * Sample image for the visual classifier; it adds one preprocessing flag to TrainImage and narrows
 * clone and backup to this type.
 */
package daltetec.model.cognition;

/**
 * A sample image of the visual (whole page appearance) classifier.
 */
public class VisualTrainImage extends TrainImage {
    private static final long serialVersionUID = 1L;

    /** the sample is preprocessed (deskew, cleanup) before training */
    public boolean requiresPreprocessing;

    protected VisualTrainImage() {
    }

    public VisualTrainImage(ImageRef imageRef) {
        super(imageRef);
    }

    @Override
    public VisualTrainImage clone() {
        // The flag is a primitive, so the inherited copy carries it over unchanged.
        return (VisualTrainImage) super.clone();
    }

    @Override
    public VisualTrainImage backup() {
        return (VisualTrainImage) super.backup();
    }
}
