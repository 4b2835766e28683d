/*
 * Holds the state of one run of a workflow: the node and batch it belongs to, the current step and
 * its state, the assigned actor or user, error text, a lock deadline, the history of completed
 * steps, and its tasks. Branch selection is checked against the current step, and the compatible
 * next steps are computed by asking the workflow from the current step, or from the start step
 * when there is none. The transient fields hold working data that Java serialization skips, so
 * they are null after deserialization. A clone keeps the step history but starts with no tasks.
 */
package daltetec.model.workflow;

import com.miriria.workflow.BranchingStep;
import com.miriria.workflow.Step;
import com.miriria.workflow.Workflow;
import com.miriria.workflow.WorkflowException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import scanclient.model.AbstractVersionedEntity;
import scanclient.model.WNode;
import scanclient.model.auth.User;
import scanclient.util.FileUtils;

public class ProcessImpl
    extends AbstractVersionedEntity
    implements com.miriria.workflow.Process, Serializable
{
    private static final long serialVersionUID = 1L;

    private long trxId = 0;

    private long nodeId;
    private String assignedActor;
    private User assignedUser;
    private Date assignedAt;
    private String userSessionId;
    private String errorSummary, errorDetail;
    private Date lockedUntil;

    protected WorkflowImpl workflow;
    protected StepImpl curStep;
    private com.miriria.workflow.Process.StepState stepState;

    private long batchId;

    private List<CompletedStepEntry> compSteps; // wraps StepImpl/User pairs with timestamps
    private List<TaskImpl> tasks = new ArrayList<TaskImpl>();

    /**
     * These four fields are transient, so they are not serialized and must be set again after the
     * object is read back.
     */
    private transient WNode savedNode;
    private transient Boolean batchDirDidNotExist;
    private transient BranchingStepImpl.BranchImpl selBranch;
    private transient FileUtils.MoveFileTrxHandle[] moveFileTrxHandles;

    /**
     * The completed-step list is created here, while tasks are already initialized at the field.
     */
    public ProcessImpl(WorkflowImpl workflow)
    {
        this.workflow = workflow;
        compSteps = new ArrayList<ProcessImpl.CompletedStepEntry>();
    }

    /**
     * This constructor leaves workflow and compSteps null, so getCompletedSteps and
     * getCompatibleSteps throw until both have been set.
     */
    ProcessImpl() {}


    public Workflow getWorkflow() { return workflow; }
    public WorkflowImpl getWorkflowUsed() { return workflow; }
    private void setWorkflowUsed(WorkflowImpl workflow) { this.workflow = workflow; }

        public long getNodeId() { return nodeId; }
        public void setNodeId(long nodeId) { this.nodeId = nodeId; }

            public long getBatchId() { return batchId; }
            public void setBatchId(long batchId) { this.batchId = batchId; }

                /**
                 * Builds a new list of only the steps, in the same order as compSteps. Changing
                 * the returned list does not alter the history, unlike the live list that
                 * getStepsCompleted returns.
                 */
                public List<Step> getCompletedSteps()
                {
                    List<Step> list = new ArrayList<Step>(compSteps.size());

                    for (CompletedStepEntry cse : compSteps) {
                        list.add(cse.getStep());
                    }

                    return list;
                }

    /**
     * Returns the live list, so adding or removing entries here changes this process's recorded
     * history.
     */
    public List<CompletedStepEntry> getStepsCompleted()
    	{ return compSteps; }
    private void setStepsCompleted(List<CompletedStepEntry> compSteps)
    	{ this.compSteps = compSteps; }

            public Step getCurrentStep() { return curStep; }
            public StepImpl getStepCurrent() { return curStep; }
            public void setStepCurrent(StepImpl step) { curStep = step; }

            public com.miriria.workflow.Process.StepState getStepState() { return stepState; }
    /**
     * Stores stepState by its enum name, and a null state stays null in both directions.
     */
    private String getStepStateStr()
    	{ return (stepState == null) ? null : stepState.name(); }
    public void setStepState(com.miriria.workflow.Process.StepState stepState)
    	{ this.stepState = stepState; }
    /**
     * valueOf throws IllegalArgumentException when the name matches no StepState constant.
     */
    private void setStepStateStr(String name)
    	{ stepState = (name == null) ? null : com.miriria.workflow.Process.StepState.valueOf(name); }

    public String getAssignedActor() { return assignedActor; }
    public void setAssignedActor(String assignedActor)
    	{ this.assignedActor = assignedActor; }

    /**
     * Both checks compare identity rather than equality. The step must be the very object held in
     * curStep, and the branch must be the same instance that the current step returns for that
     * branch name. An equal branch from another step object is rejected.
     */
    public void selectBranchingStepBranch(BranchingStep step,
        BranchingStep.Branch branch) throws WorkflowException
    {
        if (curStep != step)
            throw new WorkflowException("Designated step is not current");

        BranchingStepImpl.BranchImpl i_b =
            ((BranchingStepImpl)curStep).getBranchByName(branch.getName());
        if (i_b == null || i_b != branch)
            throw new WorkflowException("Invalid Branch object");

        // The choice is kept only in a transient field, so it is lost on serialization and stays
        // set until clearSelectedBranch is called.
        selBranch = i_b;
    }

            public BranchingStepImpl.BranchImpl getSelectedBranch() { return selBranch; }
            public void clearSelectedBranch() { selBranch = null; }

    public long getTrxId() { return trxId; }
    public void setTrxId(long trxId) { this.trxId = trxId; }

    public User getAssignedUser() { return assignedUser; }
    public void setAssignedUser(User assignedUser) { this.assignedUser = assignedUser; }

    public Date getAssignedAt() { return assignedAt; }
    public void setAssignedAt(Date assignedAt) { this.assignedAt = assignedAt; }

    public String getUserSessionId() { return userSessionId; }
    public void setUserSessionId(String userSessionId) { this.userSessionId = userSessionId; }

    public String getErrorSummary() { return errorSummary; }
    public void setErrorSummary(String errorSummary) { this.errorSummary = errorSummary; }

    public String getErrorDetail() { return errorDetail; }
    public void setErrorDetail(String errorDetail) { this.errorDetail = errorDetail; }

    public Date getLockedUntil() { return lockedUntil; }
    public void setLockedUntil(Date lockedUntil) { this.lockedUntil = lockedUntil; }

    /**
     * Returns the live task list, which clearTasks and addTask modify in place.
     */
    public List<? extends TaskImpl> getTasks() { return tasks; }
    private void setTasks(List<TaskImpl> tasks) { this.tasks = tasks; }

    public int getTaskCount() { return tasks.size(); }
    public void clearTasks() { tasks.clear(); }
    public void addTask(TaskImpl t) { tasks.add(t); }

            public WNode getSavedNode() { return savedNode; }
            public void setSavedNode(WNode savedNode) { this.savedNode = savedNode; }
            public Boolean batchDirDidNotExist() { return batchDirDidNotExist; }
            public void setBatchDirDidNotExist(Boolean value) { batchDirDidNotExist = value; }

            public FileUtils.MoveFileTrxHandle[] getMoveFileTrxHandles()
            {
                return moveFileTrxHandles;
            }

            public void setMoveFileTrxHandles(FileUtils.MoveFileTrxHandle[] moveFileTrxHandles)
            {
                this.moveFileTrxHandles = moveFileTrxHandles;
            }

            /**
             * The completed-step list is copied into a new list, so appending to the clone's
             * history leaves this one unchanged. The entry objects themselves are still shared.
             * Tasks are not copied, and the clone starts with an empty list.
             */
            public ProcessImpl clone()
            {
                ProcessImpl p = (ProcessImpl)super.clone();
                p.compSteps = new ArrayList<ProcessImpl.CompletedStepEntry>(compSteps);
                p.tasks = new ArrayList<TaskImpl>();
                return p;
            }

            public Set<StepImpl> getCompatibleSteps()
            	throws WorkflowImpl.MalformedWorkflowException
            {
                // With no current step, the search starts at the workflow's start step. A
                // MalformedWorkflowException from the workflow passes through unchanged.
                return workflow.getCompatibleSteps(
                    (curStep == null) ? workflow.getStartStep() : curStep);
            }

            public Set<String> getCompatibleStepNames()
            	throws WorkflowImpl.MalformedWorkflowException
            {
                Set<StepImpl> steps = getCompatibleSteps();

                // The set is sized to the step count with load factor 1, so it never resizes.
                // Steps that share a name collapse into one entry. For example, steps named A, B
                // and A give the set {A, B}.
                Set<String> names = new HashSet<String>(
                    steps.size(), 1);
                for (StepImpl step : steps)
                    names.add(step.getName());

                return names;
            }

    /**
     * Records one finished step together with the user and its start and end times. Outside code
     * can set these values only through the public constructor, because the setters are private.
     */
    public static class CompletedStepEntry
    	implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private StepImpl step;
        private User user;
        private Date startedAt, endedAt;

        CompletedStepEntry()
        	{}
        public CompletedStepEntry(StepImpl step, User user,
            Date startedAt, Date endedAt)
        {
            this.step = step; this.user = user;
            this.startedAt = startedAt; this.endedAt = endedAt;
        }

        public StepImpl getStep() { return step; }
        private void setStep(StepImpl step) { this.step = step; }

                public User getUser() { return user; }
                private void setUser(User user) { this.user = user; }

                public Date getStartedAt() { return startedAt; }
                private void setStartedAt(Date startedAt)
                	{ this.startedAt = startedAt; }

                public Date getEndedAt() { return endedAt; }
                private void setEndedAt(Date endedAt)
                	{ this.endedAt = endedAt; }
    }
}
