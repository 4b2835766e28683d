/*
 * Value holder pairing a class id and a fixed confidence with a growing list of zone matches.
 * Callers build the entry first and then add matches to the list the getter returns.
 */
package daltetec.cognition.classification;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.index.FeatureZone;

import daltetec.model.cognition.Match;

/**
 * Classification result of a page for one image class: the confidence and the feature zone matches it rests on.
 */
public class ClassificationResultEntry {

    /** The best match found for a feature zone. */
    public static class ZoneMatchResult {
        /**
         * Both fields are set once, so the pair never changes.
         */
        private final FeatureZone zone;
        private final Match bestMatch;

        public ZoneMatchResult(FeatureZone zone, Match bestMatch) {
            this.zone = zone;
            this.bestMatch = bestMatch;
        }

        public FeatureZone getZone() {
            return zone;
        }

        public Match getBestMatch() {
            return bestMatch;
        }
    }

    private final String clsId;
    private final double confidence;
    /**
     * Mutable and handed out directly: getZoneMatches() is the only way to add matches.
     */
    private final List<ZoneMatchResult> zoneMatches = new ArrayList<>();

    public ClassificationResultEntry(String clsId, double confidence) {
        this.clsId = clsId;
        this.confidence = confidence;
    }

    public String getClsId() {
        return clsId;
    }

    public double getConfidence() {
        return confidence;
    }

    public List<ZoneMatchResult> getZoneMatches() {
        return zoneMatches;
    }
}
