/*
 * A callback that receives the steps selected in the workflow graph after each change.
 */
package scanclient.gui.admin.model.workflowvis;

import java.util.List;

import com.miriria.workflow.Step;

/**
 * Told when the selected steps of the workflow graph change.
 */
public interface WorkflowGraphSelectionListener {
	void selectedNodesChanged(List<Step> selectedSteps);
}
