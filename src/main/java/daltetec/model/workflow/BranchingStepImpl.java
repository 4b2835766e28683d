package daltetec.model.workflow;

import com.miriria.workflow.BranchingStep;
import com.miriria.workflow.Step;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import scanclient.model.Job;

/**
 * A step with named branches, each leading to another step; the step's script (or a mapping) selects the
 * branch the batch takes.
 */
public class BranchingStepImpl extends StepImpl implements BranchingStep {
    private static final long serialVersionUID = 1L;

    private Set<BranchImpl> branchesSet = new LinkedHashSet<BranchImpl>();

    /**
     * A named way out of a branching step.
     */
    public static class BranchImpl implements BranchingStep.Branch, Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private StepImpl branchStep;

        BranchImpl() {
        }

        public BranchImpl(String name, StepImpl branchStep) {
            this.name = name;
            this.branchStep = branchStep;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Step getStep() {
            return branchStep;
        }

        public StepImpl getBranchStep() {
            return branchStep;
        }
    }

    public BranchingStepImpl() {
    }

    @Override
    public Set<BranchImpl> getBranches() {
        return branchesSet;
    }

    public BranchImpl getBranchByName(String name) {
        for (BranchImpl b : branchesSet) {
            if (b.name != null && b.name.equals(name)) {
                return b;
            }
        }
        return null;
    }

    /** @return the steps the branches lead to */
    public Set<StepImpl> getBranchSteps() {
        Set<StepImpl> steps = new LinkedHashSet<StepImpl>();
        for (BranchImpl b : branchesSet) {
            if (b.branchStep != null) {
                steps.add(b.branchStep);
            }
        }
        return steps;
    }

    /** @return the step of a branch having the given step name, null if no branch leads there */
    public StepImpl getBranchStepByName(String stepName) {
        for (StepImpl s : getBranchSteps()) {
            if (stepName.equals(s.getName())) {
                return s;
            }
        }
        return null;
    }

    @Override
    public StepImpl backupInWorkflow(WorkflowImpl workflow) {
        StepImpl existing = workflow.getStepByUuid(getUuid());
        if (existing != null) {
            return existing;
        }
        BranchingStepImpl copy = (BranchingStepImpl) backup();
        workflow.addStep(copy);
        copy.branchesSet = new LinkedHashSet<BranchImpl>();
        for (BranchImpl b : branchesSet) {
            copy.branchesSet.add(new BranchImpl(b.name, b.branchStep != null ? b.branchStep.backupInWorkflow(workflow) : null));
        }
        return copy;
    }

    @Override
    public StepImpl duplicateInJob(WorkflowImpl workflow, Map<StepImpl, StepImpl> duplicatedSteps, Job job) {
        StepImpl done = duplicatedSteps.get(this);
        if (done != null) {
            return done;
        }
        BranchingStepImpl copy = (BranchingStepImpl) duplicate(job);
        duplicatedSteps.put(this, copy);
        workflow.addStep(copy);
        copy.branchesSet = new LinkedHashSet<BranchImpl>();
        for (BranchImpl b : branchesSet) {
            copy.branchesSet.add(new BranchImpl(b.name,
                    b.branchStep != null ? b.branchStep.duplicateInJob(workflow, duplicatedSteps, job) : null));
        }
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
        return branchesEqual((BranchingStepImpl) step, seenSteps, false);
    }

    @Override
    public boolean equalsWithStep(StepImpl s, Set<StepImpl> seenSteps) {
        if (seenSteps.contains(this)) {
            return true;
        }
        if (!(s instanceof BranchingStepImpl) || !super.equalsWithStep(s, seenSteps)) {
            return false;
        }
        seenSteps.add(this);
        return branchesEqual((BranchingStepImpl) s, seenSteps, true);
    }

    /** Branches are matched by name; each pair must lead to equal steps. */
    private boolean branchesEqual(BranchingStepImpl o, Set<StepImpl> seenSteps, boolean withSteps) {
        if (branchesSet.size() != o.branchesSet.size()) {
            return false;
        }
        Set<String> names = new HashSet<String>();
        for (BranchImpl b : branchesSet) {
            names.add(b.name);
            BranchImpl ob = o.getBranchByName(b.name);
            if (ob == null) {
                return false;
            }
            if (b.branchStep == null || ob.branchStep == null) {
                if (b.branchStep != ob.branchStep) {
                    return false;
                }
            } else if (withSteps ? !b.branchStep.equalsWithStep(ob.branchStep, seenSteps)
                    : !b.branchStep.equalsAsGraph(ob.branchStep, seenSteps)) {
                return false;
            }
        }
        return names.size() == branchesSet.size();
    }
}
