/*
 * Read view of an item in a workflow: its current step and state, the completed steps and the
 * assigned actor, plus the one write, choosing a branch.
 */
package com.miriria.workflow;

import java.util.List;

/**
 * One item (batch) moving through a workflow.
 */
public interface Process {
	/**
	 * State of the item in its current step.
	 */
	enum StepState {
		READY,
		PROCESSING,
		ERROR
	}

	Workflow getWorkflow();

	Step getCurrentStep();

	StepState getStepState();

	List<Step> getCompletedSteps();

	String getAssignedActor();

	/**
	 * Chooses the branch the item takes when it leaves the given (current) branching step.
	 */
	void selectBranchingStepBranch(BranchingStep step, BranchingStep.Branch branch) throws WorkflowException;
}
