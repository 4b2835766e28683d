/*
 * Chooses the renderer component for each step of the graph.
 */
package scanclient.gui.admin.model.workflowvis;

import com.miriria.workflow.Step;

/**
 * Gives the component that draws a step in the workflow graph.
 */
public interface StepRendererFactory {
	BaseStepRenderer getRendererForStep(Step step);
}
