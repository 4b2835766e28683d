/*
 * Opens a modal editor for one part of a job, such as DB actions, release configurations,
 * separation rules or workflow steps, with the given items selected. When the user confirms, the
 * job's row in the setup data's job list is refreshed and listeners are told that the job changed.
 * Cancelling leaves everything as it was here. Dialogs opened here are disposed once closed.
 */
package scanclient.gui.admin.model;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.SwingUtilities;

import scanclient.model.Job;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.Separation;
import scanclient.model.index.DbAction;

import daltetec.model.release.ReleaseConfiguration;
import daltetec.model.workflow.StepImpl;
import daltetec.util.ObservableList;

/**
 * Opens the editor of a part of a job (as IndexClassActions does for index classes).
 */
public class JobActions {
	/**
	 * Refreshes the job's row only when the job is in the list, but announces the change in any
	 * case.
	 */
	private static void changed(Job job, Component source, ObservableJobSetupData data) {
		ObservableList jobs = (ObservableList) data.jobs;
		int index = jobs.indexOf(job);
		if (index >= 0) {
			jobs.fireContentsChanged(source, index, index);
		}
		data.entitiesChanged(source, Arrays.asList(job));
	}

	private static IndexClassEditDialog batchClassDialog(Job job, Component source, ObservableJobSetupData data) {
		// The batch index class is always opened as an existing class, never as a new one.
		IndexClassEditDialog dlg = new IndexClassEditDialog(SwingUtilities.getWindowAncestor(source), true, data, false, true, null);
		dlg.setIndexClass(job.getBatchIndexClass(), false);
		dlg.setLocationRelativeTo(source);
		return dlg;
	}

	/** Edits the DB actions of the batch index class of the job. */
	public static void dbActions(Job job, Collection<DbAction> actions, Component source, ObservableJobSetupData data) {
		IndexClassEditDialog dlg = batchClassDialog(job, source, data);
		// Queued before the modal setVisible call blocks. The dialog's own event loop then runs it
		// while the dialog is showing, so the tab switch happens once the dialog is open.
		SwingUtilities.invokeLater(dlg::selectDbActionsPanel);
		dlg.setSelectedDbActions(actions);
		dlg.setVisible(true);
		if (dlg.OK) {
			changed(job, source, data);
		}
		dlg.dispose();
	}

	/** Edits the release configurations of the batch index class of the job. */
	public static void releaseConfigurations(Job job, Collection<ReleaseConfiguration> release, Component source, ObservableJobSetupData data) {
		IndexClassEditDialog dlg = batchClassDialog(job, source, data);
		SwingUtilities.invokeLater(dlg::selectReleasePanel);
		dlg.setSelectedReleaseConfigurations(release);
		dlg.setVisible(true);
		if (dlg.OK) {
			changed(job, source, data);
		}
		dlg.dispose();
	}

	/** Edits the job with the separation rules selected. */
	public static void separationRules(Job job, Collection<Separation> separations, Component source, ObservableJobSetupData data) {
		JobEditDialog dlg = new JobEditDialog(SwingUtilities.getWindowAncestor(source), true, data);
		dlg.setJob(job);
		dlg.setSelectedSeparations(separations);
		dlg.setLocationRelativeTo(source);
		dlg.setVisible(true);
		if (dlg.OK) {
			changed(job, source, data);
		}
		dlg.dispose();
	}

	/** Edits the workflow steps of the job. */
	public static void workflowSteps(Job job, Collection<StepImpl> steps, Component source, ObservableJobSetupData data) {
		// Only a true result from editWorkflow counts as a confirmed change.
		if (JobEditDialog.editWorkflow(SwingUtilities.getWindowAncestor(source), job, data, true, null)) {
			changed(job, source, data);
		}
	}
}
