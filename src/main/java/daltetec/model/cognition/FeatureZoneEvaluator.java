package daltetec.model.cognition;

import java.util.Optional;

import scanclient.model.index.FeatureZone;

import daltetec.graphics.MatWrapper;

/**
 * Evaluates a feature zone on a page image.
 */
@FunctionalInterface
public interface FeatureZoneEvaluator {

    /** @return the match, empty if the zone cannot be evaluated */
    Optional<Match> evaluate(MatWrapper image, FeatureZone zone);
}
