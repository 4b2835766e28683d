/*
 * Base for steps that link to further steps, implementing recursive copy and comparison over a
 * step graph that may contain cycles. Subclasses supply only how their links are copied and
 * compared, while this class decides when recursion stops. Copies are registered, in the workflow
 * or in the duplicatedSteps map, before their links are followed. Likewise, comparisons record a
 * step in seenSteps before descending into its links.
 */
package daltetec.model.workflow;

import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

import scanclient.model.Job;

/**
 * A step leading on to other steps. Copies keep the uuid; a step already copied into the workflow (same uuid, or
 * already in duplicatedSteps) is reused, so cycles end. Comparisons follow the links; a step already seen counts
 * as equal.
 */
public abstract class LinkingStepImpl extends StepImpl {
    private static final long serialVersionUID = 1L;

    /** Links copy (a copy of this step) to the copies, made by copyStep, of the steps this step leads to. */
    abstract void copyLinks(LinkingStepImpl copy, UnaryOperator<StepImpl> copyStep);

    /** @return whether s is a step of the kind this one is compared with */
    abstract boolean sameKind(StepImpl s);

    /** @return whether the steps this step and other lead to are equal (as graphs, or with their steps) */
    abstract boolean linksEqual(LinkingStepImpl other, Set<StepImpl> seenSteps, boolean withSteps);

    /** @return the copy of a step this step leads to, null for none */
    static StepImpl copyOf(StepImpl s, UnaryOperator<StepImpl> copyStep) {
        return s != null ? copyStep.apply(s) : null;
    }

    /** @return whether two steps the compared steps lead to are equal, both null counting as equal */
    static boolean linkEqual(StepImpl a, StepImpl b, Set<StepImpl> seenSteps, boolean withSteps) {
        // Null on exactly one side is unequal; null on both sides is equal.
        if (a == null || b == null) {
            return a == b;
        }
        return withSteps ? a.equalsWithStep(b, seenSteps) : a.equalsAsGraph(b, seenSteps);
    }

    @Override
    public StepImpl backupInWorkflow(WorkflowImpl workflow) {
        StepImpl existing = workflow.getStepByUuid(getUuid());
        if (existing != null) {
            return existing;
        }
        LinkingStepImpl copy = (LinkingStepImpl) backup();
        // The copy is added before its links are copied, so a link leading back to this step finds
        // it by uuid in the lookup above instead of being copied a second time.
        workflow.addStep(copy);
        copyLinks(copy, s -> s.backupInWorkflow(workflow));
        return copy;
    }

    @Override
    public StepImpl duplicateInJob(WorkflowImpl workflow, Map<StepImpl, StepImpl> duplicatedSteps, Job job) {
        StepImpl done = duplicatedSteps.get(this);
        if (done != null) {
            return done;
        }
        LinkingStepImpl copy = (LinkingStepImpl) duplicate(job);
        // Registered before recursing: in a cycle A to B to A, the link from B back to A gets A's
        // copy from the map, ending the recursion.
        duplicatedSteps.put(this, copy);
        workflow.addStep(copy);
        copyLinks(copy, s -> s.duplicateInJob(workflow, duplicatedSteps, job));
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
        // Marked only after the step's own fields match, and before descending, so a revisit on a
        // cycle returns true instead of recursing forever.
        seenSteps.add(this);
        return linksEqual((LinkingStepImpl) step, seenSteps, false);
    }

    @Override
    public boolean equalsWithStep(StepImpl s, Set<StepImpl> seenSteps) {
        if (seenSteps.contains(this)) {
            return true;
        }
        // sameKind is tested before the cast in the subclass's linksEqual, so a step of another
        // kind returns false at this point.
        if (!sameKind(s) || !super.equalsWithStep(s, seenSteps)) {
            return false;
        }
        seenSteps.add(this);
        return linksEqual((LinkingStepImpl) s, seenSteps, true);
    }
}
