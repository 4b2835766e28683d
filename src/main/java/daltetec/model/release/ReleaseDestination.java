/*
 * Describes a release target: the names of the handler, setup helper and validation classes, the
 * out-variable names, and the parameter list that ReleaseConfiguration merges from and
 * ReleaseParam.getDefs reads. The destination owns the parameter definitions and their default
 * values; init parameters get their value here only, and hasAllInitParamsFilled checks that they
 * are set. backup gives a copy that shares neither the parameters nor outVars, and
 * equalsWithReleaseDestination compares every field.
 */
package daltetec.model.release;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.AbstractVersionedEntity;
import scanclient.model.IDeletable;

/**
 * A kind of release (export) target: the server class that does the release, the client panel that sets it up,
 * the class validating its settings on the server, and its parameters with their default values.
 */
public class ReleaseDestination extends AbstractVersionedEntity implements IDeletable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String handlerClass;
    private String configurationHelperClass;
    private String serverValidationClass;
    private String[] outVars;
    /**
     * Order matters: configurations merged against this destination take their parameters in this
     * order, and equalsWithParams compares by position.
     */
    private List<ReleaseParam> parameters = new ArrayList<ReleaseParam>();
    private boolean canDelete;
    private boolean deleted;

    ReleaseDestination() {
    }

    public ReleaseDestination(String name, String handlerClass) {
        this.name = name;
        this.handlerClass = handlerClass;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getHandlerClass() { return handlerClass; }
    public String getConfigurationHelperClass() { return configurationHelperClass; }
    public void setConfigurationHelperClass(String c) { this.configurationHelperClass = c; }
    public String getServerValidationClass() { return serverValidationClass; }
    public void setServerValidationClass(String c) { this.serverValidationClass = c; }
    /** Names of the values the release hands on to the following release configurations. */
    public String[] getOutVars() { return outVars; }
    public void setOutVars(String[] outVars) { this.outVars = outVars; }
    /**
     * Returns the live list, so changes made through it reach the destination directly.
     */
    public List<ReleaseParam> getParameters() { return parameters; }
    /**
     * Copies the list but not the ReleaseParam objects, so later adds or removes on the caller's
     * list do not affect this destination, while edits to the parameter objects do.
     */
    public void setParameters(List<ReleaseParam> parameters) { this.parameters = new ArrayList<ReleaseParam>(parameters); }
    public boolean isCanDelete() { return canDelete; }
    public void setCanDelete(boolean canDelete) { this.canDelete = canDelete; }
    @Override
    public boolean isDeleted() { return deleted; }
    @Override
    public void setDeleted(boolean deleted) { this.deleted = deleted; }

    /** @return true if every init parameter (set once on the destination) has a value */
    public boolean hasAllInitParamsFilled() {
        for (ReleaseParam p : parameters) {
            // Whitespace-only counts as empty, so an init parameter with value "  " makes this
            // false. Non-init parameters are ignored, and an empty list gives true.
            if (p.isInit() && (p.getValue() == null || p.getValue().trim().isEmpty())) {
                return false;
            }
        }
        return true;
    }

    /** @return the parameter with that name, null if none */
    public ReleaseParam getParameter(String paramName) {
        return ReleaseParam.byName(parameters, paramName);
    }

    @Override
    public ReleaseDestination backup() {
        ReleaseDestination d = (ReleaseDestination) super.backup();
        // Both the parameter objects and the outVars array are copied so the backup shares neither
        // with this destination; a null outVars stays null.
        d.parameters = ReleaseParam.backups(parameters);
        d.outVars = outVars != null ? outVars.clone() : null;
        return d;
    }

    public boolean equalsWithReleaseDestination(ReleaseDestination o) {
        // outVars is compared element by element with Arrays.equals, which also treats two null
        // arrays as equal.
        return o != null && ReleaseParam.eq(name, o.name) && ReleaseParam.eq(description, o.description)
                && ReleaseParam.eq(handlerClass, o.handlerClass)
                && ReleaseParam.eq(configurationHelperClass, o.configurationHelperClass)
                && ReleaseParam.eq(serverValidationClass, o.serverValidationClass)
                && java.util.Arrays.equals(outVars, o.outVars) && canDelete == o.canDelete && deleted == o.deleted
                && ReleaseParam.equalsWithParams(parameters, o.parameters);
    }

    @Override
    public String toString() {
        return name;
    }
}
