/*
 * Admin table of the setup's scan profiles, with one display-name column. Creating is not offered
 * here. Editing opens ScanProfileEditorDialog, and getUsage names the first job that uses the
 * profile.
 */
package scanclient.gui.admin.model;

import scanclient.AppConfig;
import scanclient.gui.ScanProfileEditorDialog;
import scanclient.model.Job;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.ScanProfile;

import daltetec.util.ObservableList;

/**
 * The scan profiles of the setup data. They are made in the scanner setup of the main window or
 * imported (see SetupDataDialog); here they are listed, opened in the scan profile editor and deleted.
 */
public class ScanProfileAdminPanel extends EntityTableAdminPanel<ScanProfile> {
	public ScanProfileAdminPanel() {
		super(null, "Name");
	}

	@Override
	protected String getTableName() {
		return "tblScanProfiles";
	}

	@Override
	@SuppressWarnings("unchecked")
	protected ObservableList<ScanProfile> getEntityList(ObservableJobSetupData data) {
		// The raw cast lets the setup's list serve as a list of ScanProfile.
		return (ObservableList) data.scanProfiles;
	}

	@Override
	protected Object getValueAt(ScanProfile profile, int column) {
		// There is only one column, so the column index is ignored.
		return AppConfig.getDisplayName(profile);
	}

	@Override
	protected ScanProfile createEntity() {
		// Returns null; no profile can be created from this panel.
		return null;
	}

	@Override
	protected boolean editEntity(ScanProfile profile, boolean newObject) {
		ScanProfileEditorDialog dlg = new ScanProfileEditorDialog(getWindow(), true);
		dlg.init(profile);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		dlg.dispose();
		// The dialog is modal, so isOK reflects the closed dialog.
		return dlg.isOK();
	}

	@Override
	protected String getUsage(ScanProfile profile) {
		Job job = allData.isScanProfileUsedbyAnyJob(profile);
		return job == null ? null : job.getName();
	}
}
