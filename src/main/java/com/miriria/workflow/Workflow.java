/*
 * Names and describes a workflow and gives the step that every traversal starts from.
 */
package com.miriria.workflow;

/**
 * A graph of steps, entered at its initial step.
 */
public interface Workflow {
	String getName();

	String getDescription();

	Step getInitialStep();
}
