/*
 * A placeholder configuration panel for workflow steps without settings. It shows the step's name
 * in a centered message, always passes validation and leaves the step unchanged when saving.
 */
package scanclient.gui.admin.model;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import com.miriria.tc.model.object.IJob;
import com.miriria.workflow.IWorkflowStepConfigurationPanel;
import com.miriria.workflow.Step;

import daltetec.gui.components.PanelEx;

/**
 * Shown for a workflow step that has nothing to configure.
 */
public class WorkflowStepConfigurationDefaultPanel extends PanelEx implements IWorkflowStepConfigurationPanel {
	private final JLabel lblInfo = new JLabel("", SwingConstants.CENTER);

	public WorkflowStepConfigurationDefaultPanel() {
		super(new BorderLayout());
		add(lblInfo, BorderLayout.CENTER);
	}

	@Override
	public void initialize(Step step, IJob job) {
		lblInfo.setText(AdminTexts.text(this, "The step ''{0}'' has no settings.", step.getName()));
	}

	/**
	 * Nothing can be entered here, so the panel is never invalid.
	 */
	@Override
	public boolean isPanelValid() {
		return true;
	}

	/**
	 * Leaves the step as it is, because there are no settings to write back.
	 */
	@Override
	public void saveStepConfiguration(Step step) {
	}
}
