/*
 * Callbacks the step renderers use to run the edit, security and named custom actions of a step.
 */
package scanclient.gui.admin.model.workflowvis;

import com.miriria.workflow.Step;

/**
 * Carries out the actions offered on a step of the workflow graph.
 */
public interface StepActionsDelegate {
	void editStep(Step step);

	void editStepSecurity(Step step);

	/** @param actionName the name the custom action was added to the step renderer with */
	void doCustomAction(String actionName, Step step);
}
