package com.miriria.workflow;

import com.miriria.tc.model.object.IJob;

/**
 * A panel editing the configuration of one step of a job's workflow.
 */
public interface IWorkflowStepConfigurationPanel {
	/**
	 * Shows the configuration of the step within the job.
	 */
	void initialize(Step step, IJob job);

	/**
	 * @return true if the entered values can be saved
	 */
	boolean isPanelValid();

	/**
	 * Writes the entered values into the step's configuration.
	 */
	void saveStepConfiguration(Step step);
}
