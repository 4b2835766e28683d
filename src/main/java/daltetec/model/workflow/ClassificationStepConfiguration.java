/*
 * Holds the settings of a classification step: which documents to classify, which to identify,
 * whether to separate, how many leading pages to use, and an optional classification project.
 * duplicateInJob and backup first copy through the base class. They then set the project on the
 * copy to the project's own job duplicate or backup, or to null when no project is set.
 * isEmptyConfiguration compares the settings against the DEF_ values, and
 * equalsWithStepConfiguration compares field by field after the base check passes.
 */
package daltetec.model.workflow;

import scanclient.model.Job;
import scanclient.model.index.IndexClass;

import daltetec.model.cognition.ClassificationProject;

public class ClassificationStepConfiguration extends StepConfigurationImpl {
    public static enum ClassifyDocuments {ALL_DOCUMENTS, DOCUMENTS_WITHOUT_FORM_TYPE, NONE};
    public static enum IdentifyDocuments {NONE, NO_FORM_TYPE, ALL_OVERWRITE_ALWAYS, ALL_OVERWRITE_IF_SUCCESSFULL};
    
    /**
     * The DEF_ values are public and not final, so isEmptyConfiguration compares against whatever
     * they hold at the time of the call.
     */
    public static ClassifyDocuments DEF_CLASSIFYDOCUMENTS = ClassifyDocuments.DOCUMENTS_WITHOUT_FORM_TYPE;
    public static IdentifyDocuments DEF_IDENTIFYDOCUMENTS = IdentifyDocuments.NO_FORM_TYPE;
    public static boolean DEF_SEPARATE = true;

    
    protected ClassifyDocuments classifyDocuments = DEF_CLASSIFYDOCUMENTS;
    
    /**
     * Starts as true, the same as DEF_SEPARATE, so a new configuration passes the separate check
     * in isEmptyConfiguration.
     */
    protected boolean separate = true;
    
    protected IdentifyDocuments identifyDocuments = DEF_IDENTIFYDOCUMENTS;
    
    private ClassificationProject classificationProject;
    
    private int firstNPages = 0;
    

    @Override
    public StepConfigurationImpl duplicateInJob(Job job) {
        ClassificationStepConfiguration clone = (ClassificationStepConfiguration) super.clone();
        
        // A null project stays null on the clone; otherwise the clone gets the duplicate made for
        // the target job.
        ClassificationProject duplicatePrj = classificationProject != null ? classificationProject.duplicateInJob(job) : null;
        
        clone.classificationProject = duplicatePrj;
        
        return clone;
    }
    
    @Override
    public ClassificationStepConfiguration backup() {
        ClassificationStepConfiguration clone = (ClassificationStepConfiguration) super.backup();
        
        // Same pattern as duplicateInJob, but the clone gets the project's backup instead.
        ClassificationProject projectBackup = classificationProject != null ? classificationProject.backup() : null;
        
        clone.classificationProject = projectBackup;
        
        return clone;
    }

    @Override
    public boolean isEmptyConfiguration() {
        if (!super.isScriptEmpty())
            return false;

        if (separate != DEF_SEPARATE)
            return false;

        // A null value counts as default here, so after setClassifyDocuments(null) this check
        // still passes; the identifyDocuments check below treats null the same way.
        if (classifyDocuments != null && classifyDocuments != DEF_CLASSIFYDOCUMENTS)
            return false;

        if (identifyDocuments != null && identifyDocuments != DEF_IDENTIFYDOCUMENTS)
            return false;

        // Any project, even one with default settings, makes the configuration non-empty.
        if (classificationProject != null)
            return false;

        return true;
    }

    @Override
    public boolean usesIndexClass(IndexClass ic) {
        // A classification step doesn't use index classes but a project.
        return false;
    }

    @Override
    public void removeIndexClass(IndexClass ic) {
        // A classification step doesn't use index classes but a project.
    }

    public ClassifyDocuments getClassifyDocuments() {
        return classifyDocuments;
    }

    public void setClassifyDocuments(ClassifyDocuments classifyDocuments) {
        this.classifyDocuments = classifyDocuments;
    }

    public IdentifyDocuments getIdentifyDocuments() {
        return identifyDocuments;
    }

    public void setIdentifyDocuments(IdentifyDocuments identifyDocuments) {
        this.identifyDocuments = identifyDocuments;
    }

    public boolean isSeparate() {
        return separate;
    }

    public void setSeparate(boolean separate) {
        this.separate = separate;
    }

    public ClassificationProject getClassificationProject() {
        return classificationProject;
    }

    public void setClassificationProject(ClassificationProject classificationProject) {
        this.classificationProject = classificationProject;
    }

    public int getFirstNPages() {
        return firstNPages;
    }

    public void setFirstNPages(int firstNPages) {
        this.firstNPages = firstNPages;
    }
    
    @Override
    public boolean equalsWithStepConfiguration(StepConfigurationImpl stepConf) {
        if (!super.equalsWithStepConfiguration(stepConf))
            return false;
        
        // The cast assumes the base check accepted a configuration of this class; any other
        // subtype throws ClassCastException here.
        ClassificationStepConfiguration otherConf = (ClassificationStepConfiguration) stepConf;

        // Enum constants are singletons, so != compares their values, and null matches only null.
        if (classifyDocuments != otherConf.classifyDocuments)
            return false;

        if (identifyDocuments != otherConf.identifyDocuments)
            return false;
        
        if (separate != otherConf.separate)
            return false;
        
        // The same reference, including both null, skips the deep check; if only this side is null
        // they differ, otherwise the project's equalsWith decides.
        if (classificationProject != otherConf.classificationProject) {
            if (classificationProject == null)
                return false;
            
            if (!classificationProject.equalsWith(otherConf.classificationProject))
                return false;
        }
        
        if (firstNPages != otherConf.firstNPages)
            return false;
        
        return true;
    }

}
