/*
 * Works a ClassificationProject rooted in a temporary folder. It covers adding train images per
 * class, renaming a class, dropping classes without data, per-class parameter overrides and
 * comparing a backup copy. A new project starts with one visual and one feature classifier, which
 * the tests use. Train image references are file names resolved against getBaseDir, so the image
 * file is written there before it is added.
 */
package daltetec.model.cognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Optional;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassificationProjectTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void trainImagesPerClassAndRenamingCopiesTheirFiles() throws Exception {
        ClassificationProject p = new ClassificationProject(tmp.getRoot());
        assertEquals(1, p.getVisualClassifiers().size());
        assertEquals(1, p.getFeatureClassifiers().size());
        VisualClassifier vc = p.getVisualClassifiers().get(0);

        Files.write(new File(p.getBaseDir(), "invoice-1.png").toPath(), new byte[] { 1 });
        p.addTrainImage(vc, "invoice", new VisualTrainImage(ImageRef.of("invoice-1.png")));
        // Asking for the class letter registers it without any train data.
        p.get(p.getFeatureClassifiers().get(0)).get("letter"); // class without train data
        assertEquals(Set.of("invoice", "letter"), p.getKnownImageClasses());
        assertTrue(p.isClassActive(vc, "invoice"));

        // Renaming with true also copies the image file, swapping the class name in its file name:
        // invoice-1.png becomes bill-1.png.
        p.renameClassId("invoice", "bill", true);
        assertEquals("bill-1.png", p.getTrainImages(vc, "bill").get(0).getImageRef().getImageRef());
        assertTrue(new File(p.getBaseDir(), "bill-1.png").exists());

        // letter has no train images and is removed, while bill keeps its one image, and the
        // project then needs training.
        p.removeClassesWithNoTrainData();
        assertEquals(Set.of("bill"), p.getKnownImageClasses());
        assertTrue(p.isRequireTraining());
    }

    @Test
    public void classSettingsOverrideClassifierDefaultsAndCopiesCompare() {
        ClassificationProject p = new ClassificationProject(tmp.getRoot());
        VisualClassifier vc = p.getVisualClassifiers().get(0);
        p.getVisualClassificationParameters(vc).setClassificationSimilarity(0.8f);
        // 0.8 is the classifier's default; class a overrides it with 0.95, while class b falls
        // back to 0.8.
        p.setVisualClassificationParam(vc, "a", "classificationSimilarity", Optional.of(0.95));
        assertEquals(0.95f, p.getVisualClassificationParametersMergingDefaults(vc, "a").getClassificationSimilarity(), 1e-6);
        assertEquals(0.8f, p.getVisualClassificationParametersMergingDefaults(vc, "b").getClassificationSimilarity(), 1e-6);

        ClassificationProject copy = p.backup();
        assertTrue(p.equalsWith(copy));
        // Clearing the override on the copy alone must make the two differ, which shows backup
        // gave the copy its own settings.
        copy.setVisualClassificationParam(copy.getVisualClassifiers().get(0), "a", "classificationSimilarity", Optional.empty());
        assertFalse(p.equalsWith(copy));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownParameterIsRejected() {
        ClassificationProject p = new ClassificationProject(tmp.getRoot());
        // speed is not a known parameter name, so the call throws IllegalArgumentException.
        p.setVisualClassificationParam(p.getVisualClassifiers().get(0), "a", "speed", Optional.of(1));
    }
}
