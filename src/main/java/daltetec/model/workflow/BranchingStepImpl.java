/*
 * Workflow step whose outgoing links are a set of named branches, each pointing at a target step.
 * Branches keep insertion order in a LinkedHashSet, and lookups by branch name or by target step
 * name walk that set linearly. The package-private hooks copyLinks, sameKind and linksEqual plug
 * into the recursive copying and comparison done by LinkingStepImpl. Through them, copies rebuild
 * every branch around copied targets, and equality matches branches by name.
 */
package daltetec.model.workflow;

import com.miriria.workflow.BranchingStep;
import com.miriria.workflow.Step;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.UnaryOperator;

/**
 * A step with named branches, each leading to another step; the step's script (or a mapping) selects the
 * branch the batch takes.
 */
public class BranchingStepImpl extends LinkingStepImpl implements BranchingStep {
    private static final long serialVersionUID = 1L;

    /**
     * Insertion-ordered; getBranches returns this live set, so a caller adding to or removing from
     * it changes the step itself.
     */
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

    /**
     * Returns the first branch whose name equals the argument; branches with a null name never
     * match, so passing null always yields null.
     */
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
        // The LinkedHashSet keeps branch order and drops duplicates, so two branches leading to
        // the same step yield it once; branches with no target are skipped.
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
        // stepName must not be null, since equals is called on it; when several targets share the
        // name, the first in branch order wins.
        for (StepImpl s : getBranchSteps()) {
            if (stepName.equals(s.getName())) {
                return s;
            }
        }
        return null;
    }

    @Override
    void copyLinks(LinkingStepImpl copy, UnaryOperator<StepImpl> copyStep) {
        // Builds a fresh set so the copy never shares branch objects with this step; names are
        // kept and each target goes through copyStep, with null targets staying null.
        Set<BranchImpl> branches = new LinkedHashSet<BranchImpl>();
        for (BranchImpl b : branchesSet) {
            branches.add(new BranchImpl(b.name, copyOf(b.branchStep, copyStep)));
        }
        ((BranchingStepImpl) copy).branchesSet = branches;
    }

    @Override
    boolean sameKind(StepImpl s) {
        return s instanceof BranchingStepImpl;
    }

    /** Branches are matched by name; each pair must lead to equal steps. */
    @Override
    boolean linksEqual(LinkingStepImpl other, Set<StepImpl> seenSteps, boolean withSteps) {
        BranchingStepImpl o = (BranchingStepImpl) other;
        // Differing branch counts exit early, before any recursion into target steps.
        if (branchesSet.size() != o.branchesSet.size()) {
            return false;
        }
        // Collects names to catch duplicates: with branches "a" and "a" on this side, every lookup
        // can succeed, yet names ends with size 1 against a set size of 2, so the result is false.
        Set<String> names = new HashSet<String>();
        for (BranchImpl b : branchesSet) {
            names.add(b.name);
            BranchImpl ob = o.getBranchByName(b.name);
            if (ob == null || !linkEqual(b.branchStep, ob.branchStep, seenSteps, withSteps)) {
                return false;
            }
        }
        return names.size() == branchesSet.size();
    }
}
