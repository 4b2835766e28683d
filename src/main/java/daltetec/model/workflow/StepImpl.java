/*
 * Defines the shared state of a workflow step: its name, activity, keyed parameters, security mode
 * with custom permissions, an optional configuration object and a helper class name. Callers must
 * enable configuration through setAllowConfiguration before setParameter accepts changes. backup
 * and duplicate each build a copy with its own parameter map and permission set, and differ in how
 * the configuration is copied. The equalsAs and equalsWith methods compare steps at two levels: by
 * type, using name, activity and class, and by content, using display name, parameters, security,
 * permissions, configuration and helper class.
 */
package daltetec.model.workflow;

import com.miriria.workflow.Step;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import scanclient.model.AbstractUuidEntity;
import scanclient.model.Job;
import scanclient.model.auth.perm.CustomPermission;
import scanclient.util.GUtil;

public abstract class StepImpl extends AbstractUuidEntity implements Step, Serializable {

    private static final long serialVersionUID = 3602667237994868755L;
    private static Logger logger = Logger.getLogger(StepImpl.class);

    public static enum StepSecurityType {
        SYSTEM, USER
    }

    private String name;
    private String displayName;
    private String activity;
    private Map<String, StepParameter> parameters = new HashMap<String, StepParameter>();
    private String configurationHelperClass;

    private StepSecurityType security = StepSecurityType.SYSTEM;
    private Set<CustomPermission> customPermissions = new HashSet<CustomPermission>();

    /**
     * Gate checked by setParameter; being transient, it comes back as false after Java
     * deserialization, so it must be set again before any further setParameter call.
     */
    private transient boolean allowConfiguration = false;

    protected StepConfigurationImpl configuration = null;

    StepImpl() {
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getActivity() {
        return activity;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    /**
     * this method will return the displayName if it is available, and name if it is not
     *
     * @return the displayName, the name, or an empty string if neither is set
     */
    public String getNameForDisplay() {
        if (displayName != null && !displayName.isEmpty()) {
            return displayName;
        }

        if (name == null || name.isEmpty()) {
            return "";
        }

        return name;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getConfigurationHelperClass() {
        return configurationHelperClass;
    }

    public void setConfigurationHelperClass(String configurationHelperClass) {
        this.configurationHelperClass = configurationHelperClass;
    }

    @Override
    public String getParameter(final String name) {
        final StepParameter stepParameter = parameters.get(name);
        return stepParameter != null ? stepParameter.getValue() : null;
    }

    @Override
    public void setParameter(String name, String value, boolean secret) {
        // Checked before the name, so a disallowed call fails with IllegalStateException even when
        // the name is also invalid.
        if (!allowConfiguration) {
            throw new IllegalStateException("Configuration changes not allowed at this time!");
        }
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("name is empty or null");
        }

        // Replaces any parameter already stored under the same name.
        parameters.put(name, new StepParameter(name, value, secret));
    }

    public void setAllowConfiguration(boolean allowConfiguration) {
        this.allowConfiguration = allowConfiguration;
    }

    /**
     * Returns the map's live values view, so the collection reflects later puts and clears.
     */
    public Collection<StepParameter> getAllParameters() {
        return parameters.values();
    }

    public void clearParameters() {
        this.parameters.clear();
    }

    public void addParameter(final StepParameter parameter) {
        // Keyed by the parameter's own name; a second parameter with an equal name overwrites the
        // first.
        parameters.put(parameter.getName(), parameter);
    }

    /**
     * @return the map used to store parameters
     */
    private Map<String, StepParameter> getParameterMap() {
        return this.parameters;
    }

    private void setParameterMap(final Map<String, StepParameter> parameters) {
        this.parameters = parameters;
    }

    public StepSecurityType getSecurityType() {
        return security;
    }

    public void setSecurityType(StepSecurityType security) {
        this.security = security;
    }

    public Set<CustomPermission> getCustomPermissions() {
        return customPermissions;
    }

    public void setCustomPermissions(Set<CustomPermission> customPermissions) {
        this.customPermissions = customPermissions;
    }

    public StepConfigurationImpl getConfiguration() {
        return configuration;
    }

    public void setConfiguration(StepConfigurationImpl configuration) {
        this.configuration = configuration;
    }

    public abstract StepImpl backupInWorkflow(WorkflowImpl workflow);

    public abstract StepImpl duplicateInJob(WorkflowImpl workflow, Map<StepImpl, StepImpl> duplicatedSteps, Job job);

    /**
     * A server script step runs nothing without its script.
     *
     * @return false if the step needs a script and has none
     */
    public boolean hasRequiredScript() {
        // True for every activity except RUNSCRIPT_SERVER; for that activity it needs a
        // configuration whose script is not empty, so a server script step with a null
        // configuration yields false.
        return !InternalActivities.RUNSCRIPT_SERVER.equals(activity) || (configuration != null && !configuration.isScriptEmpty());
    }

    /**
     * If the step has either a configuration or a parameter set
     */
    public boolean hasCustomConfiguration() {
        // Parameters win first; a step with no parameters counts only if its configuration reports
        // itself non-empty.
        if (parameters != null && !parameters.isEmpty()) {
            return true;
        }

        if (configuration != null && !configuration.isEmptyConfiguration()) {
            return true;
        }

        return false;
    }

    @Override
    public StepImpl backup() {
        StepImpl step = (StepImpl) super.backup();

        // Gives the copy its own map, filled with backed-up parameters, so edits to the copy's
        // parameters leave this step's map untouched.
        step.parameters = new HashMap<String, StepParameter>(parameters.size());
        for (final StepParameter param : parameters.values()) {
            step.addParameter(param.backup());
        }

        // The set is new but holds the same CustomPermission elements as this step.
        step.customPermissions = new HashSet<CustomPermission>(customPermissions);
        step.configuration = configuration != null ? configuration.backup() : null;

        return step;
    }

    protected StepImpl duplicate(Job newJob) {
        // Unlike backup, starts from clone and gives the configuration a copy tied to newJob
        // instead of a plain backup.
        StepImpl step = (StepImpl) super.clone();

        step.parameters = new HashMap<String, StepParameter>(parameters.size());
        for (final StepParameter param : parameters.values()) {
            step.addParameter(param.backup());
        }

        step.customPermissions = new HashSet<CustomPermission>(customPermissions);
        step.configuration = configuration != null ? configuration.duplicateInJob(newJob) : null;

        return step;
    }

    public boolean equalsAsStepType(final StepImpl s) {
        if (s == null) {
            return false;
        }

        if (name == null) {
            if (s.name != null) {
                return false;
            }
        } else if (!name.equals(s.name)) {
            return false;
        }

        if (activity == null) {
            if (s.activity != null) {
                return false;
            }
        } else if (!activity.equals(s.activity)) {
            return false;
        }

        return true;
    }

    public boolean equalsAsGraph(final StepImpl step, final Set<StepImpl> seenSteps) {
        if (step == null) {
            return false;
        }
        // A step already in seenSteps is treated as matching without further checks; this method
        // reads the set but does not add to it.
        if (seenSteps.contains(this)) {
            return true;
        }
        if (!this.equalsAsStepType(step)) {
            return false;
        }
        // Same name and activity is not enough; both steps must also be of exactly the same
        // runtime subclass.
        if (!this.getClass().equals(step.getClass())) {
            return false;
        }

        return true;
    }

    /**
     * Content comparison; s must be non-null, since its fields are read at once.
     */
    public boolean equalsWithStep(final StepImpl s, final Set<StepImpl> seenSteps) {
        if (displayName == null) {
            if (s.displayName != null) {
                return false;
            }
        } else if (!displayName.equals(s.displayName)) {
            return false;
        }

        // Same map instance, or both null, counts as equal; otherwise sizes must match and each
        // key's parameters must be equal.
        if (parameters == s.parameters) {
        } else if (parameters == null || s.parameters == null) {
            return false;
        } else {
            if (parameters.size() != s.parameters.size()) {
                return false;
            }

            for (String name : parameters.keySet()) {
                final StepParameter myParam = parameters.get(name);
                final StepParameter otherParam = s.parameters.get(name);

                if (myParam == otherParam) {
                } else if (myParam == null || otherParam == null) {
                    return false;
                } else if (!myParam.equals(otherParam)) {
                    return false;
                }
            }
        }

        if (security != s.security) {
            return false;
        }

        // Same reference, including both null, is accepted; otherwise this set must be non-null
        // and equal to the other one.
        if (customPermissions == s.customPermissions) {
        } else if (customPermissions == null) {
            return false;
        } else if (!customPermissions.equals(s.customPermissions)) {
            return false;
        }

        // Configurations go through equalsWithStepConfiguration rather than equals.
        if (configuration == s.configuration) {
        } else if (configuration == null) {
            return false;
        } else if (!configuration.equalsWithStepConfiguration(s.configuration)) {
            return false;
        }

        if (!GUtil.objectEquals(configurationHelperClass, s.configurationHelperClass)) {
            return false;
        }

        return true;
    }

    public void copyParametersFrom(final StepImpl fromStep) {
        // New map, but the StepParameter objects themselves are shared with fromStep, unlike
        // backup, which backs up each parameter.
        parameters = new HashMap<String, StepParameter>(fromStep.parameters.size());
        parameters.putAll(fromStep.parameters);
    }

    public void copyStepConfigurationFrom(final StepImpl fromStep, final Job newJob) {
        if (fromStep.configuration == null) {
            configuration = null;
        } else {
            configuration = fromStep.configuration.duplicateInJob(newJob);
        }
    }

    public void copyCustomPermissionsFrom(final StepImpl fromStep) {
        // Copies only when this step's own security is USER; for SYSTEM the current permission set
        // is kept as is.
        if (security == StepSecurityType.USER) {
            customPermissions = new HashSet<CustomPermission>(fromStep.customPermissions.size());
            customPermissions.addAll(fromStep.customPermissions);
        }
    }

    public void copyConfigurationHelperFrom(final StepImpl fromStep) {
        this.configurationHelperClass = fromStep.configurationHelperClass;
    }
}
