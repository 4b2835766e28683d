/*
 * Links the process of a split-off part back to its parent process and to the fork step that
 * created it.
 */
package com.miriria.workflow;

/**
 * The process of a part (folder or document) of an item split off at a fork step.
 */
public interface Subprocess extends Process {
	Process getParentProcess();

	ForkStep getForkStep();
}
