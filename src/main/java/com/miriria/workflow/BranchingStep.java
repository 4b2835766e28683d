/*
 * Models steps with several exits, where each named branch in the set points to the step it leads
 * to.
 */
package com.miriria.workflow;

import java.util.Set;

/**
 * A step with named branches, each leading to another step.
 */
public interface BranchingStep extends Step {
	/**
	 * A named way out of a branching step.
	 */
	interface Branch {
		String getName();

		Step getStep();
	}

	Set<? extends Branch> getBranches();
}
