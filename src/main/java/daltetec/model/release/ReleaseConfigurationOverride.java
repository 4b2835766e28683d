/*
 * Records, for one index class, whether a release configuration is on: a null active means the
 * configuration's own setting applies, while TRUE or FALSE overrides it. duplicateInIndexClass
 * clones an override onto another index class, and equalsWithReleaseConfigurationOverride compares
 * two overrides.
 */
package daltetec.model.release;

import scanclient.model.AbstractUuidEntity;
import scanclient.model.index.IndexClass;

/**
 * Index class specific setting of a release configuration: whether it is active for the index class
 * (null: as the configuration says).
 */
public class ReleaseConfigurationOverride extends AbstractUuidEntity {
    private static final long serialVersionUID = 1L;

    private IndexClass indexClass;
    private ReleaseConfiguration releaseConfiguration;
    private Boolean active;

    ReleaseConfigurationOverride() {
    }

    public ReleaseConfigurationOverride(IndexClass indexClass, ReleaseConfiguration releaseConfiguration, Boolean active) {
        this.indexClass = indexClass;
        this.releaseConfiguration = releaseConfiguration;
        this.active = active;
    }

    public IndexClass getIndexClass() { return indexClass; }
    public ReleaseConfiguration getReleaseConfiguration() { return releaseConfiguration; }
    public Boolean getActive() { return active; }
    public void setActive(Boolean active) { this.active = active; }

    /** @return a copy bound to the given index class */
    public ReleaseConfigurationOverride duplicateInIndexClass(IndexClass ic) {
        // The clone keeps the same configuration reference and active value; only the index class
        // is changed.
        ReleaseConfigurationOverride c = (ReleaseConfigurationOverride) super.clone();
        c.indexClass = ic;
        return c;
    }

    @Override
    public ReleaseConfigurationOverride backup() {
        return (ReleaseConfigurationOverride) super.backup();
    }

    public boolean equalsWithReleaseConfigurationOverride(ReleaseConfigurationOverride o) {
        // The index class is not compared, so overrides for different index classes with the same
        // configuration and active value count as equal.
        return o != null && ReleaseParam.eq(releaseConfiguration, o.releaseConfiguration) && ReleaseParam.eq(active, o.active);
    }
}
