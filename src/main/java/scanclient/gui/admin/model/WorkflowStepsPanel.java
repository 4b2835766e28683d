/*
 * Hosts the workflow graph of one job and acts as the delegate that carries out the actions
 * clicked on its steps. setJob gives the workflow to draw. setParentDialog and initData supply the
 * read-only state, the notification text and the setup data that the step dialogs use, so they
 * belong before any step is edited. Selection changes reported by the visualizer decide whether
 * the edit button is enabled, and a step dialog closed with OK makes the graph redraw the
 * workflow.
 */
package scanclient.gui.admin.model;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.miriria.workflow.Step;

import scanclient.model.Job;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.auth.perm.CustomPermission;
import scanclient.model.auth.perm.Permission;
import scanclient.gui.admin.model.workflowvis.StepActionsDelegate;
import scanclient.gui.admin.model.workflowvis.WorkflowVisualizer;

import daltetec.gui.components.PanelEx;
import daltetec.model.workflow.StepImpl;

/**
 * Shows the workflow of a job as a graph; its steps are configured from here.
 */
public class WorkflowStepsPanel extends PanelEx implements StepActionsDelegate {
	private final WorkflowVisualizer visualizer = new WorkflowVisualizer(this);
	private final JButton cmdEditStep = new JButton();
	private ObservableJobSetupData allData;
	private EntityDialog parentDialog;
	private Job job;
	/**
	 * Starts empty so editStepSecurity works before setJob, and setJob never leaves it null.
	 */
	private List<Permission> userPermissions = new ArrayList<>();
	private List<Step> selectedSteps = new ArrayList<>();

	public WorkflowStepsPanel() {
		super(new BorderLayout());
		cmdEditStep.setName("cmdEditStep");
		cmdEditStep.setText(AdminTexts.text(this, "Edit step..."));
		cmdEditStep.setEnabled(false);
		// The button acts only when exactly one step is selected.
		cmdEditStep.addActionListener(e -> {
			if (selectedSteps.size() == 1) {
				editStep(selectedSteps.get(0));
			}
		});
		// Keeps the latest selection for the button. The button is enabled only for a single
		// selected StepImpl whose configuration panel has real settings, since editStep casts to
		// StepImpl.
		visualizer.addGraphSelectionListener(steps -> {
			selectedSteps = steps;
			cmdEditStep.setEnabled(steps.size() == 1 && steps.get(0) instanceof StepImpl
					&& stepHasEditableConfiguration((StepImpl) steps.get(0)));
		});
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pnlButtons.setOpaque(false);
		pnlButtons.add(cmdEditStep);
		add(visualizer.getGraphComponent(), BorderLayout.CENTER);
		add(pnlButtons, BorderLayout.SOUTH);
	}

	/** @return true if the step has settings a configuration panel edits */
	public static boolean stepHasEditableConfiguration(StepImpl step) {
		// Builds the panel that the edit dialog would show. The default panel means the step has
		// nothing to configure.
		try {
			return !(StepParametersEditDialog.createConfigurationPanel(step) instanceof WorkflowStepConfigurationDefaultPanel);
		}
		catch (RuntimeException | LinkageError e) {
			return false;
		}
	}

	public void setParentDialog(EntityDialog parentDialog) {
		this.parentDialog = parentDialog;
	}

	public void initData(ObservableJobSetupData allData) {
		this.allData = allData;
	}

	/**
	 * @param job the (working copy of the) job whose workflow is shown and edited
	 * @param userPermissions the permissions steps with user security can be given
	 */
	public void setJob(Job job, List<Permission> userPermissions) {
		this.job = job;
		this.userPermissions = userPermissions != null ? userPermissions : new ArrayList<>();
		visualizer.setWorkflow(job.getWorkflow());
	}

	public void hideEditStepButton() {
		cmdEditStep.setVisible(false);
	}

	/**
	 * Without a parent dialog there is nothing to restrict, so edits are allowed.
	 */
	private boolean isAllowModifications() {
		return parentDialog == null || parentDialog.isAllowModifications();
	}

	private Window getWindow() {
		return SwingUtilities.getWindowAncestor(this);
	}

	@Override
	public void editStep(Step step) {
		// The dialog is modal: setVisible blocks until it closes, so its result can be read after
		// dispose.
		StepParametersEditDialog dlg = new StepParametersEditDialog(getWindow(), true, allData, false, isAllowModifications(),
				parentDialog != null ? parentDialog.getNotificationString() : null);
		dlg.setStep((StepImpl) step, job);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		dlg.dispose();
		if (dlg.OK) {
			visualizer.setWorkflow(job.getWorkflow());
		}
	}

	@Override
	public void editStepSecurity(Step step) {
		StepImpl stepImpl = (StepImpl) step;
		// Only custom permissions can be given to a step, so other permission types are left out
		// of the list.
		List<CustomPermission> available = new ArrayList<>();
		for (Permission permission : userPermissions) {
			if (permission instanceof CustomPermission) {
				available.add((CustomPermission) permission);
			}
		}
		JList<CustomPermission> lstPermissions = new JList<>(available.toArray(new CustomPermission[0]));
		// Preselects the permissions the step already has, so the list starts from the current
		// state.
		for (int i = 0; i < available.size(); i++) {
			if (stepImpl.getCustomPermissions().contains(available.get(i))) {
				lstPermissions.addSelectionInterval(i, i);
			}
		}
		lstPermissions.setEnabled(isAllowModifications());
		int answer = JOptionPane.showConfirmDialog(this, new JScrollPane(lstPermissions),
				AdminTexts.text(this, "Permissions for step ''{0}''", step.getName()), JOptionPane.OK_CANCEL_OPTION);
		// The selection replaces the step's permissions only on OK and when modifications are
		// allowed. An empty selection clears them.
		if (answer == JOptionPane.OK_OPTION && isAllowModifications()) {
			stepImpl.setCustomPermissions(new HashSet<>(lstPermissions.getSelectedValuesList()));
		}
	}

	@Override
	public void doCustomAction(String actionName, Step step) {
		// Other action names are ignored.
		if (WorkflowVisualizer.ACTION_CLASSIFICATION_DESIGNER.equals(actionName)) {
			ClassificationStepConfigurationPanel.showDesignerAction(this, (StepImpl) step, job, parentDialog, allData);
		}
	}
}
