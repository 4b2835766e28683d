package daltetec.cognition.classification;

import daltetec.model.cognition.ClassificationProject;
import daltetec.model.cognition.FeatureZoneEvaluator;

/**
 * A trained classification project with the evaluator of its feature zones, ready to classify pages.
 */
public class ClassificationManager {

    private final ClassificationProject project;
    private final FeatureZoneEvaluator zoneEvaluator;

    public ClassificationManager(ClassificationProject project, FeatureZoneEvaluator zoneEvaluator) {
        this.project = project;
        this.zoneEvaluator = zoneEvaluator;
    }

    public ClassificationProject getProject() {
        return project;
    }

    public FeatureZoneEvaluator getZoneEvaluator() {
        return zoneEvaluator;
    }
}
