/*
 * Wraps one release configuration for an export step. clone and backup copy the wrapped
 * configuration with its own clone or backup. Equality looks only at the wrapped configuration.
 */
package daltetec.model.release;

import scanclient.model.AbstractUuidEntity;

/**
 * A release configuration run by an export step of the workflow for an index class.
 */
public class ExportStepReleaseConfiguration extends AbstractUuidEntity {
    private static final long serialVersionUID = 1L;

    private ReleaseConfiguration releaseConfiguration;

    /**
     * Leaves the configuration null; the other methods handle a null configuration.
     */
    ExportStepReleaseConfiguration() {
    }

    public ExportStepReleaseConfiguration(ReleaseConfiguration releaseConfiguration) {
        this.releaseConfiguration = releaseConfiguration;
    }

    public ReleaseConfiguration getReleaseConfiguration() {
        return releaseConfiguration;
    }

    @Override
    public ExportStepReleaseConfiguration clone() {
        ExportStepReleaseConfiguration c = (ExportStepReleaseConfiguration) super.clone();
        // A null configuration stays null; otherwise the clone gets its own copy rather than a
        // shared one.
        c.releaseConfiguration = releaseConfiguration != null ? releaseConfiguration.clone() : null;
        return c;
    }

    @Override
    public ExportStepReleaseConfiguration backup() {
        ExportStepReleaseConfiguration c = (ExportStepReleaseConfiguration) super.backup();
        c.releaseConfiguration = releaseConfiguration != null ? releaseConfiguration.backup() : null;
        return c;
    }

    public boolean equalsWithExportStepReleaseConfiguration(ExportStepReleaseConfiguration o) {
        if (o == null) {
            return false;
        }
        // Two wrappers with null configurations are equal, and the UUID is not compared. A
        // non-null configuration decides through its own equalsWithReleaseConfiguration, even when
        // the other side is null.
        return releaseConfiguration == null ? o.releaseConfiguration == null
                : releaseConfiguration.equalsWithReleaseConfiguration(o.releaseConfiguration);
    }
}
