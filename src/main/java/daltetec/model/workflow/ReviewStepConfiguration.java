/*
 * Serializable holder of a step's review settings. The setters store the given lists and map by
 * reference without copying them. Both free-text allowances start as ALLOW, and every other field
 * starts null. The static check decides whether rejection routing comes from mapped branch steps
 * or from the step's script.
 */
package daltetec.model.workflow;

import com.miriria.tc.model.object.Allowance;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import scanclient.model.RejectedNodesHandling;
import scanclient.model.ReviewAvailability;

/**
 * Review settings of a scan or index step: when review is offered, the accept and reject reasons, and to which
 * branch step a rejected batch goes per reason.
 */
public class ReviewStepConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private ReviewAvailability reviewAvailability;
    private RejectedNodesHandling rejectedNodesHandling;
    private List<String> rejectReasonsList;
    private Allowance rejectFreeTextAllowance = Allowance.ALLOW;
    private List<String> acceptReasonsList;
    private Allowance acceptFreeTextAllowance = Allowance.ALLOW;
    /** reject reason -> name of the branch step */
    private Map<String, String> rejectionReasonMap;
    /** branch step for reasons not in the map */
    private String rejectionDefaultStep;

    /**
     * @return true if the step's script chooses the next step after a rejection, i.e. no step is mapped
     */
    public static boolean useScriptToDetermineNextStep(ReviewStepConfiguration conf) {
        // A null configuration counts as unmapped. Example: default step null and an empty or null
        // map give true. A map of "Blurry" to "Rescan", or a default step "Rescan", gives false,
        // since either one routes rejections without the script.
        return conf == null || (conf.rejectionDefaultStep == null
                && (conf.rejectionReasonMap == null || conf.rejectionReasonMap.isEmpty()));
    }

    public ReviewAvailability getReviewAvailability() { return reviewAvailability; }
    public void setReviewAvailability(ReviewAvailability reviewAvailability) { this.reviewAvailability = reviewAvailability; }

    public RejectedNodesHandling getRejectedNodesHandling() { return rejectedNodesHandling; }
    public void setRejectedNodesHandling(RejectedNodesHandling rejectedNodesHandling) { this.rejectedNodesHandling = rejectedNodesHandling; }

    public List<String> getRejectReasonsList() { return rejectReasonsList; }
    public void setRejectReasonsList(List<String> rejectReasonsList) { this.rejectReasonsList = rejectReasonsList; }

    public Allowance getRejectFreeTextAllowance() { return rejectFreeTextAllowance; }
    public void setRejectFreeTextAllowance(Allowance a) { this.rejectFreeTextAllowance = a; }

    public List<String> getAcceptReasonsList() { return acceptReasonsList; }
    public void setAcceptReasonsList(List<String> acceptReasonsList) { this.acceptReasonsList = acceptReasonsList; }

    public Allowance getAcceptFreeTextAllowance() { return acceptFreeTextAllowance; }
    public void setAcceptFreeTextAllowance(Allowance a) { this.acceptFreeTextAllowance = a; }

    public Map<String, String> getRejectionReasonMap() { return rejectionReasonMap; }
    /**
     * Kept by reference, so the caller's later changes to the map are seen by
     * useScriptToDetermineNextStep.
     */
    public void setRejectionReasonMap(Map<String, String> rejectionReasonMap) { this.rejectionReasonMap = rejectionReasonMap; }

    public String getRejectionDefaultStep() { return rejectionDefaultStep; }
    public void setRejectionDefaultStep(String rejectionDefaultStep) { this.rejectionDefaultStep = rejectionDefaultStep; }
}
