/*
 * Step configuration holding a single image enhancement profile alongside the inherited script.
 * Duplicating for a job adds nothing to the superclass copy. Emptiness and equality add a
 * null-safe profile check to the superclass script checks.
 */
package daltetec.model.workflow;

import scanclient.model.Job;
import scanclient.model.index.IndexClass;

import daltetec.model.imaging.ImageEnhancementProfile;

/**
 * Settings of an image enhancement step: the enhancement profile applied to the pages.
 */
public class ImageEnhancementStepConfiguration extends StepConfigurationImpl {
    private static final long serialVersionUID = 1L;

    private ImageEnhancementProfile profile;

    public ImageEnhancementProfile getProfile() {
        return profile;
    }

    public void setProfile(ImageEnhancementProfile profile) {
        this.profile = profile;
    }

    public boolean usesImageEnhancementProfile(ImageEnhancementProfile p) {
        // A configuration without a profile uses none; otherwise the match goes through the
        // profile's equals, so an equal but distinct profile object also counts.
        return profile != null && profile.equals(p);
    }

    @Override
    public StepConfigurationImpl duplicateInJob(Job job) {
        return super.clone();
    }

    @Override
    public boolean isEmptyConfiguration() {
        return isScriptEmpty() && profile == null;
    }

    @Override
    public boolean equalsWithStepConfiguration(StepConfigurationImpl o) {
        // The superclass check must pass first; only then is the profile compared, with two null
        // profiles counting as equal.
        return super.equalsWithStepConfiguration(o)
                && (profile == null ? ((ImageEnhancementStepConfiguration) o).profile == null
                        : profile.equals(((ImageEnhancementStepConfiguration) o).profile));
    }

    @Override
    public boolean usesIndexClass(IndexClass ic) {
        return false;
    }

    @Override
    public void removeIndexClass(IndexClass ic) {
    }
}
