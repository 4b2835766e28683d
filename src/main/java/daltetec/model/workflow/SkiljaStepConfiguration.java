package daltetec.model.workflow;

import scanclient.model.FileResource;
import scanclient.model.Job;
import scanclient.model.index.IndexClass;

/**
 * Step configuration holding a project file and the classification options.
 */
public class SkiljaStepConfiguration
    extends StepConfigurationImpl
{
    private FileResource project;
    private boolean skipDocsWithFormType = true, classifyDocs = true,
        classifyPages = false, structureDocs = false;
    /**
     * The default is 1, and isEmptyConfiguration treats exactly 1 as unset.
     */
    private int analyzeFirstNPages = 1;

    public FileResource getProjectFile() { return project; }
    public void setProjectFile(FileResource project) { this.project = project; }

        public boolean isSkipDocsWithFormType() { return skipDocsWithFormType; }
        public void setSkipDocsWithFormType(boolean skipDocsWithFormType)
        	{ this.skipDocsWithFormType = skipDocsWithFormType; }

            public int getAnalyzeFirstNPages() { return analyzeFirstNPages; }
            public void setAnalyzeFirstNPages(int analyzeFirstNPages)
            	{ this.analyzeFirstNPages = analyzeFirstNPages; }

                public boolean isClassifyDocs() { return classifyDocs; }
                public void setClassifyDocs(boolean classifyDocs)
                	{ this.classifyDocs = classifyDocs; }

                public boolean isClassifyPages() { return classifyPages; }
                public void setClassifyPages(boolean classifyPages)
                	{ this.classifyPages = classifyPages; }

                public boolean isStructureDocs() { return structureDocs; }
                public void setStructureDocs(boolean structureDocs)
                	{ this.structureDocs = structureDocs; }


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
        SkiljaStepConfiguration o_ssc = (SkiljaStepConfiguration)o;

        // The same reference, including both null, counts as equal. A null project is unequal to
        // any non-null one. Otherwise the comparison is left to equalsWithFileResource.
        if (project != o_ssc.project &&
            (project == null || !project.equalsWithFileResource(o_ssc.project)))
            return false;

        if (skipDocsWithFormType != o_ssc.skipDocsWithFormType)
            return false;

        if (analyzeFirstNPages != o_ssc.analyzeFirstNPages)
            return false;

        if (classifyDocs != o_ssc.classifyDocs)
            return false;

        if (classifyPages != o_ssc.classifyPages)
            return false;

        if (structureDocs != o_ssc.structureDocs)
            return false;

        return true;
    }

    /**
     * Indicates whether or not the configuration settings are all empty
     * @return {@code true} if all currently set configuration settings are empty,
     * or {@code false} otherwise
     */
    @Override
    public boolean isEmptyConfiguration()
    {
        // Empty means every field still holds its initial value: project null, skip and
        // classifyDocs true, one page, classifyPages and structureDocs false. Changing a field
        // default requires changing the matching check here.
        if (!super.isScriptEmpty())
            return false;

        if (project != null)
            return false;

        if (!skipDocsWithFormType)
            return false;

        if (!classifyDocs)
            return false;

        if (analyzeFirstNPages != 1)
            return false;

        if (classifyPages)
            return false;

        if (structureDocs)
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
