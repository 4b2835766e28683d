/*
 * Visual classifier that adds nothing to BaseClassifier except narrowing clone and backup to
 * return this type, so callers avoid casts.
 */
package daltetec.model.cognition;

/**
 * The classifier recognising page classes by the look of the whole page.
 */
public class VisualClassifier extends BaseClassifier {
    private static final long serialVersionUID = 1L;

    @Override
    public VisualClassifier clone() {
        return (VisualClassifier) super.clone();
    }

    @Override
    public VisualClassifier backup() {
        return (VisualClassifier) super.backup();
    }
}
