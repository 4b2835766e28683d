package daltetec.model.workflow;

import java.util.Objects;

import scanclient.model.Job;
import scanclient.model.index.IndexClass;

/**
 * Step configuration for scanning. It adds the workstation flag and the review settings to the script.
 */
public class ScanStepConfiguration
    extends StepConfigurationImpl
{
    private boolean forceIndexingOnSameWorkstation = false;



    private ReviewStepConfiguration reviewConfiguration;

    public ReviewStepConfiguration getReviewConfiguration()
    	{ return reviewConfiguration; }
    public void setReviewConfiguration(ReviewStepConfiguration reviewConfiguration)
    	{ this.reviewConfiguration = reviewConfiguration; }

    public boolean isForceIndexingOnSameWorkstation()
    	{ return forceIndexingOnSameWorkstation; }
    public void setForceIndexingOnSameWorkstation(boolean forceIndexingOnSameWorkstation)
    	{ this.forceIndexingOnSameWorkstation = forceIndexingOnSameWorkstation; }



    /**
     * The job is not used; the result is a plain clone of this configuration.
     */
    public StepConfigurationImpl duplicateInJob(Job job)
    {
        return  super.clone();
    }

    public boolean equalsWithStepConfiguration(StepConfigurationImpl o)
    {
        if (!super.equalsWithStepConfiguration(o))
            return false;

        // The superclass check has already required o to have exactly this class, so this cast
        // cannot fail.
        ScanStepConfiguration o_sc = (ScanStepConfiguration)o;

        if (forceIndexingOnSameWorkstation != o_sc.forceIndexingOnSameWorkstation)
            return false;

        if (!Objects.equals(reviewConfiguration, o_sc.reviewConfiguration))
            return false;

        return true;
    }

    /**
     * Indicates whether or not the configuration settings are all empty
     * @return {@code true} if all currently set configuration settings are empty,
     * or {@code false} otherwise
     */
    public boolean isEmptyConfiguration()
    {
        // A configuration counts as empty only when the script is blank and the flag is still at
        // its default of false.
        if (!super.isScriptEmpty())
            return false;

        if (forceIndexingOnSameWorkstation)
            return false;

        return true;
    }

    /**
     * Inspects whether an index class is used in the step configuration
     *
     * @param ic
     *            the index class to be inspected
     * @return {@code true} if the index class is used in the step
     *         configuration, {@code false} otherwise
     */
    public boolean usesIndexClass(IndexClass ic)
    {
        return false;
    }

    /**
     * Removes an index class from the step configuration
     *
     * @param ic
     *            the index class which is to be removed
     */
    public void removeIndexClass(IndexClass ic)
    {

    }
}
