/*
 * Models one named parameter of a release destination or configuration, plus helpers that the
 * model and setup panels share. Identity is the name alone: equals and hashCode use only it, which
 * lets List.indexOf in ReleaseConfiguration find a parameter by name, while equalsWithParam and
 * equalsWithParams compare every field. Def pairs a parameter holding a value with the destination
 * parameter that supplies its flags; getDefs builds these views and setParametersValuesFromDefs
 * writes edited values back by name. backup and backups make detached copies for the entities' own
 * backup and clone.
 */
package daltetec.model.release;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Parameter of a release destination or configuration. Parameters are identified by their name.
 * <ul>
 * <li>required: a configuration needs a value;</li>
 * <li>init: set once on the destination, read-only in the configurations;</li>
 * <li>overridable: configurations may set their own value.</li>
 * </ul>
 */
public class ReleaseParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String displayName;
    private String value;
    private boolean required;
    private boolean password;
    private boolean init;
    /**
     * Defaults to true, matching the five-argument constructor, which also leaves init false.
     */
    private boolean overridable = true;

    public ReleaseParam() {
    }

    public ReleaseParam(String name, String displayName, String value, boolean required, boolean password) {
        this(name, displayName, value, required, password, false, true);
    }

    public ReleaseParam(String name, String displayName, String value, boolean required, boolean password,
            boolean init, boolean overridable) {
        this.name = name;
        this.displayName = displayName;
        this.value = value;
        this.required = required;
        this.password = password;
        this.init = init;
        this.overridable = overridable;
    }

    /**
     * View of a parameter for the setup panels: name and flags of the destination's parameter with the value of
     * the edited object (destination or configuration).
     */
    public static class Def {
        /**
         * Supplies the name and the value.
         */
        private final ReleaseParam wrapped;
        /**
         * Supplies the display name and flags; the constructor falls back to wrapped when no
         * definition is given, so a Def always has one.
         */
        private final ReleaseParam definition;

        Def(ReleaseParam wrapped, ReleaseParam definition) {
            this.wrapped = wrapped;
            this.definition = definition != null ? definition : wrapped;
        }

        public ReleaseParam getWrappedParameter() { return wrapped; }
        public String getName() { return wrapped.name; }
        public String getDisplayName() { return definition.displayName; }
        public String getValue() { return wrapped.value; }
        public boolean isRequired() { return definition.required; }
        public boolean isPassword() { return definition.password; }
        public boolean isInit() { return definition.init; }
        public boolean isOverridable() { return definition.overridable; }

        @Override
        public String toString() {
            // Falls back to the name when the display name is null or empty.
            return getDisplayName() != null && !getDisplayName().isEmpty() ? getDisplayName() : getName();
        }
    }

    /** @return the definitions of the destination's parameters */
    public static List<Def> getDefs(ReleaseDestination dest) {
        List<Def> defs = new ArrayList<Def>();
        for (ReleaseParam p : dest.getParameters()) {
            defs.add(new Def(p, p));
        }
        return defs;
    }

    /** @return the configuration's parameters, described by the parameters of the same name of its destination */
    public static List<Def> getDefs(ReleaseConfiguration conf) {
        List<Def> defs = new ArrayList<Def>();
        for (ReleaseParam p : conf.getParameters()) {
            // When the configuration has no destination, or the destination lacks a parameter of
            // that name, the Def describes the configuration's parameter by itself and keeps its
            // own flags.
            defs.add(new Def(p, conf.getDestination() != null ? conf.getDestination().getParameter(p.name) : null));
        }
        return defs;
    }

    /** Sets the values edited in the panel into the parameters of the same name. */
    public static void setParametersValuesFromDefs(List<ReleaseParam> params, Map<Def, String> values) {
        // Def does not override equals, so map keys are matched by identity. Every parameter whose
        // name equals the Def's name gets the value, including null, and parameters without an
        // entry keep theirs. Each entry scans the whole list.
        for (Map.Entry<Def, String> e : values.entrySet()) {
            for (ReleaseParam p : params) {
                if (p.name.equals(e.getKey().getName())) {
                    p.value = e.getValue();
                }
            }
        }
    }

    /** @return true for "true"/"yes"/"1", false for "false"/"no"/"0", else {@code defValue} */
    public static boolean asBoolean(String value, boolean defValue) {
        if (value == null) {
            return defValue;
        }
        // Trimming and lowercasing make " YES " count as true; an unrecognised value such as "2"
        // returns defValue.
        String v = value.trim().toLowerCase();
        if (v.equals("true") || v.equals("yes") || v.equals("1")) {
            return true;
        }
        if (v.equals("false") || v.equals("no") || v.equals("0")) {
            return false;
        }
        return defValue;
    }

    /** @return this parameter as its own definition */
    public Def getDef() { return new Def(this, this); }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setRequired(boolean required) { this.required = required; }
    public void setPassword(boolean password) { this.password = password; }
    public void setInit(boolean init) { this.init = init; }
    public String getDisplayName() { return displayName; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public boolean isRequired() { return required; }
    public boolean isPassword() { return password; }
    public boolean isInit() { return init; }
    public boolean isOverridable() { return overridable; }
    public void setOverridable(boolean overridable) { this.overridable = overridable; }

    public ReleaseParam backup() {
        // A new object with every field copied; Strings are immutable, so the copy is independent
        // of this parameter.
        return new ReleaseParam(name, displayName, value, required, password, init, overridable);
    }

    /** Compares all fields (equals compares only the name). */
    public boolean equalsWithParam(ReleaseParam o) {
        return o != null && eq(name, o.name) && eq(displayName, o.displayName) && eq(value, o.value)
                && required == o.required && password == o.password && init == o.init && overridable == o.overridable;
    }

    /** @return backups of the parameters, in their order */
    static List<ReleaseParam> backups(List<ReleaseParam> params) {
        List<ReleaseParam> copy = new ArrayList<ReleaseParam>(params.size());
        for (ReleaseParam p : params) {
            copy.add(p.backup());
        }
        return copy;
    }

    /** @return whether both lists hold parameters with all fields equal, in the same order */
    static boolean equalsWithParams(List<ReleaseParam> a, List<ReleaseParam> b) {
        // Order-sensitive: the same parameters in a different order compare unequal.
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!a.get(i).equalsWithParam(b.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** @return the parameter with that name, null if none */
    static ReleaseParam byName(List<ReleaseParam> params, String paramName) {
        for (ReleaseParam p : params) {
            // Returns the first match, so when names are duplicated the later parameters are never
            // returned.
            if (p.getName().equals(paramName)) {
                return p;
            }
        }
        return null;
    }

    static boolean eq(Object a, Object b) {
        // Null-safe: two nulls are equal, and null against non-null is not.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public boolean equals(Object o) {
        // Two parameters with null names are equal, consistent with hashCode giving 0 for a null
        // name.
        return o instanceof ReleaseParam && eq(name, ((ReleaseParam) o).name);
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {
        return displayName != null && !displayName.isEmpty() ? displayName : name;
    }
}
