/*
 * Marks a classifier as the feature zone classifier; it adds no state and only narrows the return
 * types of the copy methods.
 */
package daltetec.model.cognition;

/**
 * The classifier recognising page classes by the content of feature zones.
 */
public class FeatureClassifier extends BaseClassifier {
    private static final long serialVersionUID = 1L;

    @Override
    public FeatureClassifier clone() {
        return (FeatureClassifier) super.clone();
    }

    @Override
    public FeatureClassifier backup() {
        return (FeatureClassifier) super.backup();
    }
}
