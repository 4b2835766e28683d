/*
 * Steps with exactly one way onward, unlike the branching kind.
 */
package com.miriria.workflow;

/**
 * A step followed by one step (null at the end of the workflow).
 */
public interface LinearStep extends Step {
	Step getNextStep();
}
