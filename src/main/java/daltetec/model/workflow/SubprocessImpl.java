/*
 * Describes a process started from a fork step inside a parent process, sharing the parent's
 * workflow; it keeps links to both the parent and the fork step, and finds its compatible steps
 * starting from the step that follows the fork.
 */
package daltetec.model.workflow;

import com.miriria.workflow.ForkStep;
import com.miriria.workflow.Subprocess;

import java.util.Set;

public class SubprocessImpl extends ProcessImpl implements Subprocess {

    private ProcessImpl parent;
    private ForkStepImpl forkStep;

    public SubprocessImpl(ProcessImpl parentProcess, ForkStepImpl forkStep) {
        // The workflow comes from the parent, so a subprocess always runs the same workflow as the
        // process that forked it.
        super(parentProcess.getWorkflowUsed());
        this.parent = parentProcess;
        this.forkStep = forkStep;
    }

    SubprocessImpl() {
    }

    @Override
    public com.miriria.workflow.Process getParentProcess() {
        return parent;
    }

    @Override
    public ForkStep getForkStep() {
        return forkStep;
    }

    public ProcessImpl getParentProcessImpl() {
        return parent;
    }

    private void setParentProcessImpl(ProcessImpl parent) {
        this.parent = parent;
    }

    public ForkStepImpl getForkStepImpl() {
        return forkStep;
    }

    public void setForkStepImpl(ForkStepImpl forkStep) {
        this.forkStep = forkStep;
    }

    @Override
    public Set<StepImpl> getCompatibleSteps() throws WorkflowImpl.MalformedWorkflowException {
        // Needs a non-null forkStep; the no-argument constructor leaves it null until
        // setForkStepImpl is called.
        return workflow.getCompatibleSteps(forkStep.getStepFollowing());
    }
}
