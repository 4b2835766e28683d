/*
 * Builds small step graphs and checks how WorkflowImpl reads them: finding the join for a fork,
 * the steps inside a fork section, the fork level of a step, backup and duplication, and the
 * rejection of malformed graphs. The forked graph is Scan -> Fork -> Index -> Join -> Export.
 * WorkflowUtils' search for the next index step and its ready-made scan-index workflow are also
 * checked. Steps are registered with the workflow before they are linked and before the start step
 * is set.
 */
package daltetec.model.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.miriria.workflow.ForkStep;

import java.util.Set;

import org.junit.Test;

public class WorkflowImplTest {

    /**
     * Names a step, gives it an activity, adds it to the workflow and returns it with its own
     * type, so the caller can link it without a cast.
     */
    private static <S extends StepImpl> S step(WorkflowImpl wf, S s, String name, String activity) {
        s.setName(name);
        s.setActivity(activity);
        wf.addStep(s);
        return s;
    }

    /** scan -> fork(folder) -> index -> join -> export */
    private static WorkflowImpl forkedWorkflow() {
        WorkflowImpl wf = new WorkflowImpl();
        wf.setName("wf");
        LinearStepImpl scan = step(wf, new LinearStepImpl(), "Scan", InternalActivities.SCAN);
        ForkStepImpl fork = step(wf, new ForkStepImpl(), "Fork", InternalActivities.FORK);
        // The Folder level set here is what getForkLevelForStep must report for the steps inside
        // the fork.
        fork.setForkLevel(ForkStep.ForkLevel.Folder);
        LinearStepImpl index = step(wf, new LinearStepImpl(), "Index", InternalActivities.INDEX);
        JoinStepImpl join = step(wf, new JoinStepImpl(), "Join", InternalActivities.JOIN);
        LinearStepImpl export = step(wf, new LinearStepImpl(), "Export", InternalActivities.RELEASE);
        scan.setStepFollowing(fork);
        fork.setStepFollowing(index);
        index.setStepFollowing(join);
        join.setStepFollowing(export);
        wf.setStartStep(scan);
        return wf;
    }

    @Test
    public void forkJoinAndCompatibleSteps() throws Exception {
        WorkflowImpl wf = forkedWorkflow();
        ForkStepImpl fork = (ForkStepImpl) wf.getStepByName("Fork");

        // The Join returned must be the same object as the one in the graph.
        assertSame(wf.getStepByName("Join"), wf.findJoinForFork(fork));
        // This call must not throw, because every fork in this graph has a matching join.
        wf.checkForkSteps();
        // The steps compatible with Index include Index itself but not Scan, which lies before the
        // fork.
        Set<StepImpl> inFork = wf.getCompatibleSteps(wf.getStepByName("Index"));
        assertTrue(inFork.contains(wf.getStepByName("Index")));
        assertTrue(!inFork.contains(wf.getStepByName("Scan")));
        assertEquals(ForkStep.ForkLevel.Folder, wf.getForkLevelForStep(wf.getStepByName("Index")));
        // Export comes after the Join, so it lies outside any fork and has no fork level.
        assertNull(wf.getForkLevelForStep(wf.getStepByName("Export")));
    }

    @Test
    public void backupAndDuplicateCopyTheGraph() {
        WorkflowImpl wf = forkedWorkflow();

        WorkflowImpl backup = wf.backup();
        assertEquals(5, backup.getAllSteps().size());
        // Both checks must hold: the same graph shape and the same workflow settings.
        assertTrue(wf.equalsAsGraph(backup));
        assertTrue(wf.equalsWithWorkflow(backup));

        // The duplicate holds new step objects, shown by its start step differing from the
        // original's.
        WorkflowImpl dup = wf.duplicateInJob(null);
        assertEquals(5, dup.getAllSteps().size());
        assertTrue(wf.equalsAsGraph(dup));
        assertTrue(dup.getStartStep() != wf.getStartStep());
        ((LinearStepImpl) dup.getStepByName("Index")).setStepFollowing(dup.getStepByName("Export"));
        assertTrue(!wf.equalsAsGraph(dup));
    }

    @Test
    public void nextIndexStepAndStandardWorkflows() {
        WorkflowImpl wf = forkedWorkflow();
        // The search from Scan passes through the Fork and finds Index. From Join, only Export
        // follows, which is not an index step, so the result is null.
        assertSame(wf.getStepByName("Index"),
                WorkflowUtils.findNextLinearIndexStep(wf, (LinearStepImpl) wf.getStepByName("Scan")));
        assertNull(WorkflowUtils.findNextLinearIndexStep(wf, (LinearStepImpl) wf.getStepByName("Join")));

        WorkflowImpl si = WorkflowUtils.createWorkflow_ScanIndex();
        assertEquals(2, si.getAllSteps().size());
        // The standard workflow has two steps: the start step and, after it, an index step.
        assertTrue(WorkflowUtils.isIndexStep(((LinearStepImpl) si.getStartStep()).getStepFollowing()));
    }

    /**
     * Scan branches to Index and Index branches back to Scan, so the fork-level search must end on
     * this cycle and still return null for Export.
     */
    @Test
    public void forkLevelAcrossBranchesLeadingBackToEachOther() throws Exception {
        WorkflowImpl wf = new WorkflowImpl();
        BranchingStepImpl scan = step(wf, new BranchingStepImpl(), "Scan", InternalActivities.SCAN);
        BranchingStepImpl index = step(wf, new BranchingStepImpl(), "Index", InternalActivities.INDEX);
        LinearStepImpl export = step(wf, new LinearStepImpl(), "Export", InternalActivities.RELEASE);
        scan.getBranches().add(new BranchingStepImpl.BranchImpl("index", index));
        scan.getBranches().add(new BranchingStepImpl.BranchImpl("export", export));
        index.getBranches().add(new BranchingStepImpl.BranchImpl("rescan", scan));
        wf.setStartStep(scan);

        assertNull(wf.getForkLevelForStep(export));
    }

    /**
     * A Join reached with no Fork before it makes getCompatibleSteps throw
     * MalformedWorkflowException.
     */
    @Test(expected = WorkflowImpl.MalformedWorkflowException.class)
    public void joinWithoutForkIsMalformed() throws Exception {
        WorkflowImpl wf = new WorkflowImpl();
        LinearStepImpl scan = step(wf, new LinearStepImpl(), "Scan", InternalActivities.SCAN);
        JoinStepImpl join = step(wf, new JoinStepImpl(), "Join", InternalActivities.JOIN);
        scan.setStepFollowing(join);
        wf.setStartStep(scan);
        wf.getCompatibleSteps(join);
    }
}
