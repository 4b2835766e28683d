/*
 * Read-only source of the names a setup panel may refer to: index fields, default node variables,
 * and out variables of earlier configurations. Each out variable is identified by destination,
 * configuration and variable name.
 */
package daltetec.model.release;

import java.util.List;

/**
 * Tells the setup panels of release and processing steps which values they may refer to: the index fields, the
 * common node variables and the out variables of the release configurations run before.
 */
public interface IInfoProvider {

    /** An index field that may be referred to. */
    interface IField {
        String getName();
    }

    /** A value handed on by an earlier release configuration. */
    interface IOutVar {
        String getReleaseDestinationName();

        String getReleaseConfigurationName();

        String getVarName();
    }

    /**
     * One entry per index field that can be referred to.
     */
    List<IField> getIndexFieldsInformation();

    List<String> getDefaultVars();

    List<IOutVar> getPreviousOutVars();
}
