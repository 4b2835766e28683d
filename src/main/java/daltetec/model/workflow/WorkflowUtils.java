/*
 * Static helpers over workflows and batches. Two factory methods build default workflows from
 * linear steps that are registered with the workflow as they are created. Lookups map a process's
 * step to its counterpart in the job's workflow by name and activity, because that counterpart
 * holds the configuration. The remaining helpers classify steps by activity and walk linear links.
 */
package daltetec.model.workflow;

import java.util.HashSet;
import java.util.Set;

import scanclient.model.Batch;
import scanclient.model.Job;
import scanclient.model.index.IndexStepConf;

/**
 * Helpers around workflows: the standard workflows, the current step of a batch and step classification.
 */
public class WorkflowUtils {

    private WorkflowUtils() {
    }

    /** @return a workflow with the scan step only */
    public static WorkflowImpl createWorkflow_Scan() {
        WorkflowImpl wf = new WorkflowImpl();
        wf.setName(InternalActivities.STEP_NAME_SCAN);
        wf.setStartStep(newLinearStep(wf, InternalActivities.STEP_NAME_SCAN, InternalActivities.SCAN));
        return wf;
    }

    /** @return a workflow with a scan step followed by an index step */
    public static WorkflowImpl createWorkflow_ScanIndex() {
        WorkflowImpl wf = new WorkflowImpl();
        // The workflow name is the two step names concatenated.
        wf.setName(InternalActivities.STEP_NAME_SCAN + InternalActivities.STEP_NAME_INDEX);
        LinearStepImpl scan = newLinearStep(wf, InternalActivities.STEP_NAME_SCAN, InternalActivities.SCAN);
        // The index step is linked as the scan step's follower and has none itself, so it ends the
        // workflow.
        scan.setStepFollowing(newLinearStep(wf, InternalActivities.STEP_NAME_INDEX, InternalActivities.INDEX));
        wf.setStartStep(scan);
        return wf;
    }

    private static LinearStepImpl newLinearStep(WorkflowImpl wf, String name, String activity) {
        LinearStepImpl step = new LinearStepImpl();
        step.setName(name);
        step.setActivity(activity);
        // Registered here so every step made by this helper belongs to wf before any link is set.
        wf.addStep(step);
        return step;
    }

    /**
     * @param fromJobWorkflow true: the counterpart (same name and activity) of the process' step in the job's
     *            workflow, which holds the step configuration
     * @return the current step of the batch' process, null if the batch has none
     */
    public static StepImpl getCurrentStep(Batch batch, boolean fromJobWorkflow) {
        if (batch == null || batch.getProcess() == null) {
            return null;
        }
        StepImpl step = batch.getProcess().getStepCurrent();
        // Without fromJobWorkflow, the process's own step is returned as it is.
        if (step == null || !fromJobWorkflow) {
            return step;
        }
        Job job = batch.getJob();
        WorkflowImpl wf = job != null ? job.getWorkflow() : null;
        // Yields null when the batch has no job, when the job has no workflow, or when no step
        // there matches.
        return wf != null ? wf.getStepByNameAndActivity(step) : null;
    }

    public static boolean isIndexStep(StepImpl step) {
        return step != null && InternalActivities.INDEX.equals(step.getActivity());
    }

    /**
     * @return the first index step from {@code step} on (its counterpart in {@code workflow}, then the steps
     *         following it) along the linear steps, null if none comes before a branching step or the end
     */
    public static StepImpl findNextLinearIndexStep(WorkflowImpl workflow, LinearStepImpl step) {
        // Starts from the counterpart, so the given step itself is returned when it is an index
        // step.
        StepImpl cur = workflow.getStepByNameAndActivity(step);
        Set<StepImpl> seen = new HashSet<StepImpl>();
        // seen.add returns false on a revisit, which ends the walk on a cycle of linear steps
        // instead of looping forever.
        while (cur != null && seen.add(cur)) {
            if (isIndexStep(cur)) {
                return cur;
            }
            // Any non-linear step stops the walk with null. Example: scan followed by index
            // returns the index step; scan followed by a branching step and then index returns
            // null.
            cur = cur instanceof LinearStepImpl ? ((LinearStepImpl) cur).getStepFollowing() : null;
        }
        return null;
    }

    /** @return true if the step is a branching step one of whose branches leads to an index or export step */
    public static boolean isBranchStep_IndexOrExport(StepImpl step) {
        if (!(step instanceof BranchingStepImpl)) {
            return false;
        }
        for (StepImpl s : ((BranchingStepImpl) step).getBranchSteps()) {
            // A branch leading to a RELEASE step counts as an export step.
            if (isIndexStep(s) || InternalActivities.RELEASE.equals(s.getActivity())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the index classes configured for the step's counterpart in the job's workflow (a new set the caller
     *         may add to)
     */
    public static Set getIndexClassesForStep(Job job, StepImpl step) {
        // Raw set, left empty when there is no job, workflow, counterpart or index configuration.
        Set result = new HashSet();
        WorkflowImpl wf = job != null ? job.getWorkflow() : null;
        StepImpl saved = wf != null && step != null ? wf.getStepByNameAndActivity(step) : null;
        if (saved != null && saved.getConfiguration() instanceof IndexStepConf) {
            result.addAll(((IndexStepConf) saved.getConfiguration()).getAllIndexClasses());
        }
        return result;
    }
}
