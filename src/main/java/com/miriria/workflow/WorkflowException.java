/*
 * Checked exception carrying only a message, thrown by operations such as choosing a branch.
 */
package com.miriria.workflow;

/**
 * A workflow operation was asked for in a state that does not allow it.
 */
public class WorkflowException extends Exception {
	private static final long serialVersionUID = 1L;

	public WorkflowException(String message) {
		super(message);
	}
}
