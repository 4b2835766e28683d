package daltetec.model.workflow;

import scanclient.model.Job;
import scanclient.model.index.IndexClass;

/**
 * Purpose:
 * This class defines settings for the extraction tasks
 * that are attached to a workflow node.
 */
public class ExtractionStepConfiguration extends StepConfigurationImpl {
    public static enum RegisterPages {MANDATORY, OPTIONAL, DISABLED};

        
    public static RegisterPages DEF_REGISTERPAGES = RegisterPages.MANDATORY;
    public static OnStepError DEF_EXTRACTIONERROR = OnStepError.ABORT;
    
    /**
     * Defaults come from the DEF_ constants, which isEmptyConfiguration compares against.
     */
    private OnStepError onExtractionError = DEF_EXTRACTIONERROR;
    
    /**
     * If true then fields that have a value will be skipped during extraction.
     */
    private boolean skipFieldsWithValue = true;

    private RegisterPages registerPages = DEF_REGISTERPAGES;

    
    public boolean isSkipFieldsWithValue() {
        return skipFieldsWithValue;
    }
    
    public void setSkipFieldsWithValue(boolean skipFieldsWithValue) {
        this.skipFieldsWithValue = skipFieldsWithValue;
    }


    public OnStepError getOnExtractionError() {
        return onExtractionError;
    }


    public void setOnExtractionError(OnStepError onExtractionError) {
        this.onExtractionError = onExtractionError;
    }

    public RegisterPages getRegisterPages() {
        return registerPages;
    }


    public void setRegisterPages(RegisterPages registerPages) {
        this.registerPages = registerPages;
    }

    @Override
    public StepConfigurationImpl duplicateInJob(Job job) {
        // All of this class's own fields are enums or a boolean, so a shallow clone fully copies
        // them.
        return super.clone();
    }

    @Override
    public boolean equalsWithStepConfiguration(StepConfigurationImpl stepConf) {
        if (!super.equalsWithStepConfiguration(stepConf))
            return false;
        
        // This throws ClassCastException if stepConf is not an ExtractionStepConfiguration.
        ExtractionStepConfiguration otherConf = (ExtractionStepConfiguration) stepConf;
        
        if (skipFieldsWithValue != otherConf.skipFieldsWithValue)
            return false;

        if (onExtractionError != otherConf.onExtractionError)
            return false;

        if (registerPages != otherConf.registerPages)
            return false;
        
        return true;
    }

    @Override
    public boolean isEmptyConfiguration() {
        if (!super.isScriptEmpty())
            return false;
        
        // The default is true with no DEF_ constant, so only false makes the configuration
        // non-empty.
        if (!skipFieldsWithValue)
            return false;

        // Any value other than the DEF_ default marks the configuration as changed, including
        // null.
        if (onExtractionError != DEF_EXTRACTIONERROR)
            return false;

        if (registerPages != DEF_REGISTERPAGES)
            return false;

        return true;
    }

    @Override
    public boolean usesIndexClass(IndexClass ic) {
        // An extraction step does not have activities
        // that use an index class.
        return false;
    }

    @Override
    public void removeIndexClass(IndexClass ic) {
        // An extraction step does not have activities
        // that use an index class.
    }


}
