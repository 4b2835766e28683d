package scanclient.gui.admin.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import scanclient.model.Job;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.auth.perm.Permission;

import daltetec.util.ObservableList;

/**
 * The jobs published from a setup, with their published version; a job's workflow can be viewed.
 */
public class PublishedJobsAdminPanel extends EntityTableAdminPanel<Job> {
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
		jobs.addAll(new ArrayList<>(publishedJobs.keySet()));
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
		return false;
	}
}
