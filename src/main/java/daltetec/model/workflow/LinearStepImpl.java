package daltetec.model.workflow;

import com.miriria.workflow.LinearStep;
import com.miriria.workflow.Step;

import java.util.Map;
import java.util.Set;

import scanclient.model.Job;

/**
 * A step with exactly one following step (null at the end of the workflow).
 */
public class LinearStepImpl extends StepImpl implements LinearStep {
    private static final long serialVersionUID = 1L;

    private StepImpl nextStep;

    public LinearStepImpl() {
    }

    @Override
    public Step getNextStep() {
        return nextStep;
    }

    public StepImpl getStepFollowing() {
        return nextStep;
    }

    public void setStepFollowing(StepImpl nextStep) {
        this.nextStep = nextStep;
    }

    /**
     * The copy keeps the uuid; a step already copied into the workflow (same uuid) is reused, so cycles end.
     */
    @Override
    public StepImpl backupInWorkflow(WorkflowImpl workflow) {
        StepImpl existing = workflow.getStepByUuid(getUuid());
        if (existing != null) {
            return existing;
        }
        LinearStepImpl copy = (LinearStepImpl) backup();
        workflow.addStep(copy);
        copy.nextStep = nextStep != null ? nextStep.backupInWorkflow(workflow) : null;
        return copy;
    }

    @Override
    public StepImpl duplicateInJob(WorkflowImpl workflow, Map<StepImpl, StepImpl> duplicatedSteps, Job job) {
        StepImpl done = duplicatedSteps.get(this);
        if (done != null) {
            return done;
        }
        LinearStepImpl copy = (LinearStepImpl) duplicate(job);
        duplicatedSteps.put(this, copy);
        workflow.addStep(copy);
        copy.nextStep = nextStep != null ? nextStep.duplicateInJob(workflow, duplicatedSteps, job) : null;
        return copy;
    }

    @Override
    public boolean equalsAsGraph(StepImpl step, Set<StepImpl> seenSteps) {
        if (seenSteps.contains(this)) {
            return true;
        }
        if (!super.equalsAsGraph(step, seenSteps)) {
            return false;
        }
        seenSteps.add(this);
        StepImpl other = ((LinearStepImpl) step).nextStep;
        return nextStep == null ? other == null : nextStep.equalsAsGraph(other, seenSteps);
    }

    @Override
    public boolean equalsWithStep(StepImpl s, Set<StepImpl> seenSteps) {
        if (seenSteps.contains(this)) {
            return true;
        }
        if (!(s instanceof LinearStepImpl) || !super.equalsWithStep(s, seenSteps)) {
            return false;
        }
        seenSteps.add(this);
        StepImpl other = ((LinearStepImpl) s).nextStep;
        if (nextStep == null || other == null) {
            return nextStep == other;
        }
        return nextStep.equalsWithStep(other, seenSteps);
    }
}
