/*
 * Classifies page images against a trained project in two ways and merges the results per class
 * id. train() must run first to fill the thumbnail cache; until then only the feature classifiers
 * contribute. Each active visual class scores its best thumbnail similarity, and each active
 * feature class scores its matched zones. Per class the higher confidence wins, the zone matches
 * from both are kept, and the entries come back sorted.
 */
package daltetec.cognition.classification;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import scanclient.model.index.FeatureZone;

import daltetec.cognition.util.FilePreProcessing;
import daltetec.graphics.CVUtils;
import daltetec.graphics.MatWrapper;
import daltetec.model.cognition.ClassificationProject;
import daltetec.model.cognition.FeatureClassifier;
import daltetec.model.cognition.FeatureZoneEvaluator;
import daltetec.model.cognition.Match;
import daltetec.model.cognition.VisualClassifier;
import daltetec.model.cognition.VisualTrainImage;

/**
 * A trained classification project with the evaluator of its feature zones, ready to classify pages.
 * The visual classifier compares small grey thumbnails of a page with those of the train images; the
 * feature classifier evaluates the feature zones of a class's train image on the page.
 */
public class ClassificationManager {

    /** side of the grey thumbnails the visual classifier compares */
    static final int THUMB = 32;

    private final ClassificationProject project;
    private final FeatureZoneEvaluator zoneEvaluator;
    /** thumbnails of the visual train images, by classifier and class id */
    private final Map<VisualClassifier, Map<String, List<double[]>>> visualThumbs = new HashMap<>();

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

    /** Learns the train images of the active visual classes (files relative to the project folder). */
    public void train() {
        // Clearing first means classes deactivated since the last training drop out instead of
        // keeping stale thumbnails.
        visualThumbs.clear();
        for (VisualClassifier vc : project.getVisualClassifiers()) {
            Map<String, List<double[]>> byClass = new HashMap<>();
            for (String clsId : project.getKnownImageClasses(vc)) {
                // Inactive classes get no entry at all, so classify never reports them visually.
                if (project.isClassActive(vc, clsId)) {
                    List<double[]> thumbs = new ArrayList<>();
                    for (VisualTrainImage ti : project.getTrainImages(vc, clsId)) {
                        // Image refs are resolved against the project's base folder; every train
                        // image is read and shrunk now, so classify only has to shrink the page.
                        thumbs.add(thumbnail(new File(project.getBaseDir(), ti.getImageRef().getImageRef())));
                    }
                    byClass.put(clsId, thumbs);
                }
            }
            visualThumbs.put(vc, byClass);
        }
    }

    /** @return the classes the page matches, the most confident first (empty: unknown page) */
    public List<ClassificationResultEntry> classify(File page) {
        Map<String, ClassificationResultEntry> results = new HashMap<>();
        double[] thumb = thumbnail(page);
        visualThumbs.forEach((vc, byClass) -> byClass.forEach((clsId, thumbs) -> {
            // Best of the class's train thumbnails; a class with no train images gets 0 and passes
            // only a threshold of 0 or less.
            double similarity = thumbs.stream().mapToDouble(t -> similarity(t, thumb)).max().orElse(0);
            if (similarity >= project.getVisualClassificationParametersMergingDefaults(vc, clsId).getClassificationSimilarity()) {
                // merge keeps one entry per class id across all classifiers and both methods,
                // combining duplicates through better.
                results.merge(clsId, new ClassificationResultEntry(clsId, similarity), ClassificationManager::better);
            }
        }));
        // Feature classification needs an evaluator; without one, or without feature classifiers,
        // the page is never preprocessed.
        if (zoneEvaluator != null && !project.getFeatureClassifiers().isEmpty()) {
            // The image is gray because keepColor is false; the finally below frees the wrapper
            // even if an evaluation throws.
            MatWrapper image = FilePreProcessing.preprocessFiles(page, FilePreProcessing.PreprocessProfile.FEATURE_PROFILE, false);
            try {
                for (FeatureClassifier fc : project.getFeatureClassifiers()) {
                    for (String clsId : project.getKnownImageClasses(fc)) {
                        if (project.isClassActive(fc, clsId)) {
                            classifyByFeatures(fc, clsId, image).ifPresent(e -> results.merge(clsId, e, ClassificationManager::better));
                        }
                    }
                }
            } finally {
                image.free();
            }
        }
        List<ClassificationResultEntry> ret = new ArrayList<>(results.values());
        // Highest confidence first; entries of equal confidence have no defined order, since they
        // come from a HashMap.
        ret.sort(Comparator.comparingDouble(ClassificationResultEntry::getConfidence).reversed());
        return ret;
    }

    /** @return the class's entry when at least the required number of its enabled zones match */
    private Optional<ClassificationResultEntry> classifyByFeatures(FeatureClassifier fc, String clsId, MatWrapper image) {
        // Zone matches with confidence 0 are still recorded on the entry but are neither counted
        // nor averaged.
        List<ClassificationResultEntry.ZoneMatchResult> zoneMatches = new ArrayList<>();
        double sum = 0;
        int matched = 0;
        for (FeatureZone zone : project.getFeaturesZones(fc, clsId).get()) {
            if (zone.isEnabled()) {
                Optional<Match> m = zoneEvaluator.evaluate(image, zone);
                if (m.isPresent()) {
                    zoneMatches.add(new ClassificationResultEntry.ZoneMatchResult(zone, m.get()));
                    if (m.get().getConfidence() > 0) {
                        matched++;
                        sum += m.get().getConfidence();
                    }
                }
            }
        }
        // Example: zones scoring 0.8, 0.6 and 0 give matched 2 and sum 1.4, so with a minimum of 2
        // the confidence is 0.7, and with a minimum of 3 the class is dropped. No positive match
        // always drops the class, even with a minimum of 0.
        if (matched == 0 || matched < project.getFeatureClassificationParametersMergingDefaults(fc, clsId).getMinMatchesRequired()) {
            return Optional.empty();
        }
        ClassificationResultEntry entry = new ClassificationResultEntry(clsId, sum / matched);
        entry.getZoneMatches().addAll(zoneMatches);
        return Optional.of(entry);
    }

    /** the more confident entry, keeping the zone matches of both */
    private static ClassificationResultEntry better(ClassificationResultEntry a, ClassificationResultEntry b) {
        // A fresh entry, so neither input's list is changed; it takes a's class id, which equals
        // b's because merge pairs entries under the same key.
        ClassificationResultEntry ret = new ClassificationResultEntry(a.getClsId(), Math.max(a.getConfidence(), b.getConfidence()));
        ret.getZoneMatches().addAll(a.getZoneMatches());
        ret.getZoneMatches().addAll(b.getZoneMatches());
        return ret;
    }

    /** @return the grey values (0..1) of the image shrunk to THUMB x THUMB */
    private static double[] thumbnail(File file) {
        MatWrapper image = CVUtils.readFileUsingFreeImage(file, true);
        Mat small = new Mat();
        try {
            Imgproc.resize(image.mat(), small, new Size(THUMB, THUMB), 0, 0, Imgproc.INTER_AREA);
            // The shrunk image must be one 8-bit channel: 32 x 32 gives 1024 bytes, one per pixel.
            byte[] px = new byte[THUMB * THUMB];
            small.get(0, 0, px);
            double[] ret = new double[px.length];
            for (int i = 0; i < px.length; i++) {
                // & 0xff turns Java's signed byte into 0..255 before scaling, so byte -1 becomes
                // 1.0.
                ret[i] = (px[i] & 0xff) / 255.0;
            }
            return ret;
        } finally {
            // Both native buffers are released even when resizing fails.
            small.release();
            image.free();
        }
    }

    /** @return 1 minus the mean difference of the grey values */
    private static double similarity(double[] a, double[] b) {
        double diff = 0;
        for (int i = 0; i < a.length; i++) {
            diff += Math.abs(a[i] - b[i]);
        }
        // Example: a mean difference of 0.25 per pixel gives similarity 0.75; identical thumbnails
        // give 1, and black against white gives 0.
        return 1 - diff / a.length;
    }
}
