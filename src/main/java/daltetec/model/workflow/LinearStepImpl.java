/*
 * Linking step with a single nextStep reference, exposed both as the interface's Step and as
 * StepImpl. Its hooks copy that one link through copyStep and compare it with linkEqual, which
 * treats two null ends as equal.
 */
package daltetec.model.workflow;

import com.miriria.workflow.LinearStep;
import com.miriria.workflow.Step;

import java.util.Set;
import java.util.function.UnaryOperator;

/**
 * A step with exactly one following step (null at the end of the workflow).
 */
public class LinearStepImpl extends LinkingStepImpl implements LinearStep {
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

    @Override
    void copyLinks(LinkingStepImpl copy, UnaryOperator<StepImpl> copyStep) {
        ((LinearStepImpl) copy).nextStep = copyOf(nextStep, copyStep);
    }

    /**
     * Any LinearStepImpl, including fork and join steps, counts as the same kind here, so such
     * steps can compare equal by their link alone.
     */
    @Override
    boolean sameKind(StepImpl s) {
        return s instanceof LinearStepImpl;
    }

    @Override
    boolean linksEqual(LinkingStepImpl other, Set<StepImpl> seenSteps, boolean withSteps) {
        return linkEqual(nextStep, ((LinearStepImpl) other).nextStep, seenSteps, withSteps);
    }
}
