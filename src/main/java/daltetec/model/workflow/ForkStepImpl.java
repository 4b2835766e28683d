/*
 * Linear step that also carries a fork level, starting at Document. Equality with other steps
 * additionally requires the other step to be a fork step at the same level.
 */
package daltetec.model.workflow;

import com.miriria.workflow.ForkStep;

import java.util.Set;

/**
 * Step that splits the batch into sub-processes, one per folder or document (fork level), which run on
 * until the matching join step.
 */
public class ForkStepImpl extends LinearStepImpl implements ForkStep {
    private static final long serialVersionUID = 1L;

    private ForkStep.ForkLevel forkLevel = ForkStep.ForkLevel.Document;

    public ForkStepImpl() {
    }

    public ForkStep.ForkLevel getForkLevel() {
        return forkLevel;
    }

    public void setForkLevel(ForkStep.ForkLevel forkLevel) {
        this.forkLevel = forkLevel;
    }

    @Override
    public boolean equalsWithStep(StepImpl s, Set<StepImpl> seenSteps) {
        // The fork check applies only on the first visit; a step already in seenSteps goes
        // straight to super, which treats it as equal.
        if (!seenSteps.contains(this) && (!(s instanceof ForkStepImpl) || ((ForkStepImpl) s).forkLevel != forkLevel)) {
            return false;
        }
        return super.equalsWithStep(s, seenSteps);
    }
}
