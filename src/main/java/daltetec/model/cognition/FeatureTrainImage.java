/*
 * A sample image carrying the feature zones that identify its class; the copy methods give each
 * copy its own zone list, and equalsWith compares the zones as well as the image reference.
 */
package daltetec.model.cognition;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.index.FeatureZone;
import scanclient.util.GUtil;

/**
 * The sample image of the feature classifier with the zones whose content identifies the class.
 */
public class FeatureTrainImage extends TrainImage {
    private static final long serialVersionUID = 1L;

    private List<FeatureZone> zones = new ArrayList<>();

    protected FeatureTrainImage() {
    }

    public FeatureTrainImage(ImageRef imageRef) {
        super(imageRef);
    }

    public List<FeatureZone> getZones() {
        // Returns the live list; callers add and remove zones through it.
        return zones;
    }

    @Override
    public FeatureTrainImage clone() {
        FeatureTrainImage c = (FeatureTrainImage) super.clone();
        c.zones = GUtil.clone(zones);
        return c;
    }

    @Override
    public FeatureTrainImage backup() {
        FeatureTrainImage c = (FeatureTrainImage) super.backup();
        c.zones = GUtil.backup(zones);
        return c;
    }

    @Override
    public boolean equalsWith(TrainImage other) {
        // Zones compare through List.equals, so both their order and each zone's equals count.
        return super.equalsWith(other) && java.util.Objects.equals(zones, ((FeatureTrainImage) other).zones);
    }
}
