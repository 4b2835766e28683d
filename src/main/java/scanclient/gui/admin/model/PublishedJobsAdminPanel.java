/*
 * Lists published jobs with their published version, taken from a map that initData receives. Rows
 * come from a local ObservableList copy of the map keys, not from setup data, so the inherited
 * initData gets null data. Editing only shows the job's workflow, with modifications off and the
 * edit-step button hidden. Delete is relabelled Unpublish and removes jobs from both the map and
 * the list.
 */
package scanclient.gui.admin.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import scanclient.AppConfig;
import scanclient.model.Job;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.auth.perm.Permission;

import daltetec.gui.utils.ErrorHandler;
import daltetec.util.ObservableList;

/**
 * The jobs published from a setup, with their published version; a job's workflow can be viewed
 * and a published job can be unpublished (the job itself stays).
 */
public class PublishedJobsAdminPanel extends EntityTableAdminPanel<Job> {
	/**
	 * Job to published version. It feeds the version column and the version passed to
	 * unpublishJob.
	 */
	private Map<Job, Integer> publishedJobs;
	private List<Permission> permissions;
	private final ObservableList<Job> jobs = new ObservableList<>();

	public PublishedJobsAdminPanel() {
		super(null, "Job", "Version");
	}

	public void initData(Map<Job, Integer> publishedJobs, List<Permission> existingPermissions) {
		this.publishedJobs = publishedJobs;
		this.permissions = existingPermissions;
		jobs.clear();
		// This copies the keys so the list does not share the map's key view.
		jobs.addAll(new ArrayList<>(publishedJobs.keySet()));
		// The cast picks the inherited overload; getEntityList ignores the data and returns jobs.
		initData((ObservableJobSetupData) null, null);
	}

	@Override
	protected String getTableName() {
		return "tblPublishedJobs";
	}

	@Override
	protected ObservableList<Job> getEntityList(ObservableJobSetupData data) {
		return jobs;
	}

	@Override
	protected Object getValueAt(Job job, int column) {
		return column == 0 ? job.getName() : publishedJobs.get(job);
	}

	@Override
	protected Job createEntity() {
		return null;
	}

	@Override
	protected boolean editEntity(Job job, boolean newObject) {
		JobWorkflowStepsEditDialog dlg = new JobWorkflowStepsEditDialog(getWindow(), true, new ObservableJobSetupData(), false, false, null);
		dlg.setJob(job, permissions);
		dlg.hideEditStepButton();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		dlg.dispose();
		// Nothing is changed here, so the row is never reported as edited.
		return false;
	}

	@Override
	protected String getDeleteText() {
		return AdminTexts.text(this, "Unpublish");
	}

	/** Unpublishes the selected jobs' published versions on the server. */
	@Override
	protected void deleteActionPerformed() {
		List<Job> selected = getSelectedEntities();
		// An empty selection returns before any question is asked.
		if (selected.isEmpty() || JOptionPane.showConfirmDialog(this, AdminTexts.text(this, "Unpublish the {0} selected jobs?", selected.size()),
				AdminTexts.text(this, "Unpublish"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		// Without a server the jobs are only removed from this panel.
		if (AppConfig.isServerAvailable()) {
			try {
				setCursor(AppConfig.waitCursor);
				for (Job job : selected) {
					// The first failure stops the loop. Jobs before it are already unpublished on
					// the server, but because of the return none are removed here.
					AppConfig.getServerConnection().unpublishJob(job, publishedJobs.get(job));
				}
			}
			catch (Exception e) {
				ErrorHandler.handleError(this, AdminTexts.text(this, "Unpublishing failed"), e);
				return;
			}
			finally {
				setCursor(AppConfig.defaultCursor);
			}
		}
		publishedJobs.keySet().removeAll(selected);
		jobs.removeAll(new ArrayList<>(selected));
	}
}
