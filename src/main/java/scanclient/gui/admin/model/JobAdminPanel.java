/*
 * Lists the jobs of the setup data by name. A new job goes through the new job dialog and an
 * existing one through the job edit dialog. Both dialogs are modal and report through OK whether
 * the user confirmed.
 */
package scanclient.gui.admin.model;

import scanclient.gui.NewJobDialog;
import scanclient.model.Job;
import scanclient.model.ObservableJobSetupData;

import daltetec.util.ObservableList;

/**
 * The jobs of the setup data: new jobs are named in the new job dialog, existing ones edited in
 * the job edit dialog.
 */
public class JobAdminPanel extends EntityTableAdminPanel<Job> {
	public JobAdminPanel() {
		super("New job", "Name");
	}

	public void initData(ObservableJobSetupData allData) {
		// Jobs are set up without a selection callback.
		super.initData(allData, null);
	}

	@Override
	protected String getTableName() {
		return "tblJobs";
	}

	@Override
	@SuppressWarnings("unchecked")
	protected ObservableList<Job> getEntityList(ObservableJobSetupData data) {
		return (ObservableList) data.jobs;
	}

	@Override
	protected Object getValueAt(Job job, int column) {
		return job.getName();
	}

	@Override
	protected Job createEntity() {
		return new Job();
	}

	@Override
	protected boolean editEntity(Job job, boolean newObject) {
		if (newObject) {
			NewJobDialog dlg = new NewJobDialog(getWindow(), true, allData);
			dlg.setJob(job, true);
			dlg.setLocationRelativeTo(this);
			dlg.setVisible(true);
			return dlg.OK;
		}
		JobEditDialog dlg = new JobEditDialog(getWindow(), true, allData);
		dlg.setJob(job);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		// OK is still read after dispose, which only releases the window.
		dlg.dispose();
		return dlg.OK;
	}
}
