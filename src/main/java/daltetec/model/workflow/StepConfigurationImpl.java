package daltetec.model.workflow;

import com.miriria.workflow.StepConfiguration;

import scanclient.model.AbstractUuidEntity;
import daltetec.model.ImageChoice;
import scanclient.model.Job;
import scanclient.model.index.IndexClass;

/**
 * Base for per-step settings. Each configuration carries an optional script, and subclasses add
 * their own fields.
 */
public abstract class StepConfigurationImpl
    extends AbstractUuidEntity
    implements StepConfiguration
{
    /**
     * Starts as an empty string, but setScript can store null.
     */
    private String script = "";

    public String getScript() { return script; }
    public void setScript(String script) { this.script = script; }

    /**
     * Null, empty and whitespace-only scripts all count as empty, so "  " is empty.
     */
    /** The image the step works on, encoded by {@link ImageChoice#encode()}. */
    private String imageChoiceString = "";
    public ImageChoice getImageChoice() { return ImageChoice.decode(imageChoiceString); }
    public void setImageChoiceString(String imageChoiceString) { this.imageChoiceString = imageChoiceString; }

    public boolean isScriptEmpty()
    	{ return ((script == null) || script.trim().isEmpty()); }



    public StepConfigurationImpl clone()
    	{ return (StepConfigurationImpl)super.clone(); }
    public StepConfigurationImpl backup()
    	{ return (StepConfigurationImpl)super.backup(); }

    /**
     * Duplicates the step configuration in a job and returns the new step configuration
     * @param job the job which the step configuration is to create for
     *
     * @return the created step configuration for the job
     */
    public abstract StepConfigurationImpl duplicateInJob(Job job);

    /**
     * Indicates whether or not the configuration settings are all empty
     * @return {@code true} if all currently set configuration settings are empty,
     * or {@code false} otherwise
     */
    public abstract boolean isEmptyConfiguration();

    /**
     * Inspects whether an index class is used in the step configuration
     *
     * @param ic
     *            the index class to be inspected
     * @return {@code true} if the index class is used in the step configuration, {@code false} otherwise
     */
    public abstract boolean usesIndexClass(IndexClass ic);

    /**
     * Removes an index class from the step configuration
     *
     * @param ic
     *            the index class which is to be removed
     */
    public abstract void removeIndexClass(IndexClass ic);

    /**
     * Subclasses call this first and then cast o to their own type, relying on the exact-class
     * check below.
     */
    public boolean equalsWithStepConfiguration(StepConfigurationImpl o)
    {
        if (o == null)
            return false;

        // The runtime class must match exactly; a subclass instance is never equal to its parent.
        if (!getClass().equals(o.getClass()))
            return false;

        // This is stricter than isScriptEmpty: null, "" and "  " are all unequal to one another
        // here.
        if (imageChoiceString == null ? o.imageChoiceString != null : !imageChoiceString.equals(o.imageChoiceString))
            return false;
        if (script == null)
            return o.script == null;
        else
            return script.equals(o.script);
    }
}
