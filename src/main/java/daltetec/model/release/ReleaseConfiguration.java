/*
 * Holds one release configuration: a named, activatable, soft-deletable binding to a
 * ReleaseDestination with its own copy of the destination's parameters. The constructor and
 * mergeParamsWithDestination rebuild that copy from the destination, so after a merge the
 * parameter list matches the destination's names and order. getParameterValue reads the list, and
 * backup, clone and equalsWithReleaseConfiguration copy and compare it parameter by parameter.
 */
package daltetec.model.release;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.AbstractUuidEntity;
import scanclient.model.IDeletable;

/**
 * A release of an index class to a {@link ReleaseDestination}, with its own values of the destination's
 * overridable parameters.
 */
public class ReleaseConfiguration extends AbstractUuidEntity implements IDeletable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private ReleaseDestination destination;
    /**
     * The merge replaces this list with a new one rather than editing it, so a list obtained
     * earlier from getParameters no longer reflects the configuration after a merge.
     */
    private List<ReleaseParam> parameters = new ArrayList<ReleaseParam>();
    private boolean active = true;
    private boolean deleted;

    ReleaseConfiguration() {
    }

    public ReleaseConfiguration(String name, ReleaseDestination destination) {
        this.name = name;
        this.destination = destination;
        // destination must be non-null here because the merge reads its parameters; a fresh
        // configuration has no parameters yet, so every parameter takes the destination's value.
        mergeParamsWithDestination();
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public ReleaseDestination getDestination() { return destination; }
    public List<ReleaseParam> getParameters() { return parameters; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    @Override
    public boolean isDeleted() { return deleted; }
    @Override
    public void setDeleted(boolean deleted) { this.deleted = deleted; }

    /**
     * Brings the parameters in line with the destination: its parameters in its order, keeping this
     * configuration's value where the parameter may be overridden, else taking the destination's value.
     */
    public void mergeParamsWithDestination() {
        List<ReleaseParam> merged = new ArrayList<ReleaseParam>();
        for (ReleaseParam dp : destination.getParameters()) {
            // indexOf matches by name only, because ReleaseParam.equals compares names.
            int i = parameters.indexOf(dp);
            if (i >= 0 && dp.isOverridable() && !dp.isInit()) {
                // Starting from a copy of the destination's parameter means flags and display name
                // always come from the destination and only the value is taken over. Example:
                // destination a (overridable, "x") and b (init, "y"), configuration a="z", b="w",
                // c="q" gives a="z", b="y", and c is dropped.
                ReleaseParam own = dp.backup();
                own.setValue(parameters.get(i).getValue());
                merged.add(own);
            } else {
                merged.add(dp.backup());
            }
        }
        parameters = merged;
    }

    /** @return the value of the named parameter, null if there is none */
    public String getParameterValue(String paramName) {
        ReleaseParam p = ReleaseParam.byName(parameters, paramName);
        return p != null ? p.getValue() : null;
    }

    @Override
    public ReleaseConfiguration backup() {
        // The parameters are replaced by fresh ReleaseParam copies, so editing the backup's
        // parameters leaves this configuration's untouched.
        ReleaseConfiguration c = (ReleaseConfiguration) super.backup();
        c.parameters = ReleaseParam.backups(parameters);
        return c;
    }

    @Override
    public ReleaseConfiguration clone() {
        ReleaseConfiguration c = (ReleaseConfiguration) super.clone();
        // As in backup, the copy gets its own parameter objects.
        c.parameters = ReleaseParam.backups(parameters);
        return c;
    }

    public boolean equalsWithReleaseConfiguration(ReleaseConfiguration o) {
        // Parameters are compared field by field and in order, while the destination is compared
        // through its equals.
        return o != null && ReleaseParam.eq(name, o.name) && ReleaseParam.eq(description, o.description)
                && ReleaseParam.eq(destination, o.destination) && active == o.active && deleted == o.deleted
                && ReleaseParam.equalsWithParams(parameters, o.parameters);
    }

    @Override
    public String toString() {
        return name;
    }
}
