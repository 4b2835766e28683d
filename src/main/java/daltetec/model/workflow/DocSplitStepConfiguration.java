/*
 * Configuration of a document split step, held as plain fields plus a map from extracted document
 * type to form type uuid. duplicateInJob and backup start from the superclass copy and then give
 * the copy its own mapping map. As a result, later edits to a copy's mappings leave the source
 * untouched. isEmptyConfiguration and equalsWithStepConfiguration extend the superclass checks of
 * the script with this class's fields. The step never refers to index classes, so the index-class
 * hooks do nothing.
 */
package daltetec.model.workflow;

import java.util.LinkedHashMap;
import java.util.Map;

import scanclient.model.Job;
import scanclient.model.index.DocSplitProfile;
import scanclient.model.index.IndexClass;

/**
 * Settings of a document split step: the split profile, which documents are processed, and the mapping of the
 * document types the service finds to form types (by form type uuid).
 */
public class DocSplitStepConfiguration extends StepConfigurationImpl {
    private static final long serialVersionUID = 1L;

    /** Which documents the step processes: all, or only those without a form type yet. */
    public static enum DocumentSelection {
        /**
         * ALL is the initial value of documentSelection.
         */
        ALL, NO_FORM_TYPE
    }

    private DocSplitProfile profile;
    private DocumentSelection documentSelection = DocumentSelection.ALL;
    /**
     * Confidence threshold, starting at 0.8; equalsWithStepConfiguration compares it exactly with
     * ==.
     */
    private float minConfidence = 0.8f;
    private boolean split = true;
    private boolean classify = true;
    private boolean rerunMapping = false;
    private boolean useScript = false;
    /** Only the first N pages are sent; 0 means all pages. */
    private int firstNPages = 0;
    /**
     * Attempt and retry defaults are shared with the constants of OCRStepConfiguration.
     */
    private int maxStepAttempts = OCRStepConfiguration.DEFAULT_MAX_ATTEMPTS;
    private int retryIntervalSec = OCRStepConfiguration.DEFAULT_RETRY_INTERVAL_SEC;
    private OnStepError onError = OnStepError.ABORT;
    /** extracted document type -> form type uuid */
    private Map<String, String> mappingDef = new LinkedHashMap<String, String>();

    public DocSplitProfile getProfile() { return profile; }
    public void setProfile(DocSplitProfile profile) { this.profile = profile; }

    public DocumentSelection getDocumentSelection() { return documentSelection; }
    public void setDocumentSelection(DocumentSelection documentSelection) { this.documentSelection = documentSelection; }

    public float getMinConfidence() { return minConfidence; }
    public void setMinConfidence(float minConfidence) { this.minConfidence = minConfidence; }

    public boolean isSplit() { return split; }
    public void setSplit(boolean split) { this.split = split; }

    public boolean isClassify() { return classify; }
    public void setClassify(boolean classify) { this.classify = classify; }

    public boolean isRerunMapping() { return rerunMapping; }
    public void setRerunMapping(boolean rerunMapping) { this.rerunMapping = rerunMapping; }

    public boolean isUseScript() { return useScript; }
    public void setUseScript(boolean useScript) { this.useScript = useScript; }

    public int getFirstNPages() { return firstNPages; }
    public void setFirstNPages(int firstNPages) { this.firstNPages = firstNPages; }

    public int getMaxStepAttempts() { return maxStepAttempts; }
    public int getRetryIntervalSec() { return retryIntervalSec; }
    public OnStepError getOnError() { return onError; }

    public Map<String, String> getMappingDef() { return mappingDef; }
    /**
     * A second call with the same extracted type replaces the earlier form type uuid while keeping
     * the key's original position in the insertion order.
     */
    public void addMapping(String extractedDocType, String formTypeUuid) { mappingDef.put(extractedDocType, formTypeUuid); }
    public void clearMappings() { mappingDef.clear(); }

    @Override
    public StepConfigurationImpl duplicateInJob(Job job) {
        DocSplitStepConfiguration c = (DocSplitStepConfiguration) super.clone();
        // Gives the duplicate its own map holding the same entries, so a later addMapping or
        // clearMappings on either side does not reach the other.
        c.mappingDef = new LinkedHashMap<String, String>(mappingDef);
        return c;
    }

    @Override
    public DocSplitStepConfiguration backup() {
        DocSplitStepConfiguration c = (DocSplitStepConfiguration) super.backup();
        // Same separate-map step as in duplicateInJob, applied to the backup copy.
        c.mappingDef = new LinkedHashMap<String, String>(mappingDef);
        return c;
    }

    @Override
    public boolean isEmptyConfiguration() {
        // Only the script, profile and mappings count, so flags such as split or a non-zero
        // firstNPages still leave the configuration empty.
        return isScriptEmpty() && profile == null && mappingDef.isEmpty();
    }

    @Override
    public boolean equalsWithStepConfiguration(StepConfigurationImpl o) {
        if (!super.equalsWithStepConfiguration(o)) {
            return false;
        }
        DocSplitStepConfiguration c = (DocSplitStepConfiguration) o;
        // The profile is compared null-safely with equals, the mapping by entry equality
        // regardless of order, and every scalar field exactly.
        return (profile == null ? c.profile == null : profile.equals(c.profile))
                && documentSelection == c.documentSelection && minConfidence == c.minConfidence && split == c.split
                && classify == c.classify && rerunMapping == c.rerunMapping && useScript == c.useScript
                && firstNPages == c.firstNPages && maxStepAttempts == c.maxStepAttempts
                && retryIntervalSec == c.retryIntervalSec && onError == c.onError && mappingDef.equals(c.mappingDef);
    }

    @Override
    public boolean usesIndexClass(IndexClass ic) {
        // Document splitting never depends on an index class, so removeIndexClass below has
        // nothing to clear.
        return false;
    }

    @Override
    public void removeIndexClass(IndexClass ic) {
    }
}
