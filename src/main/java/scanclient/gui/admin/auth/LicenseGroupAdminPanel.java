/*
 * Table of licence groups from the shared auth data, with one name column. initData stores the
 * auth data before running the base initData, which reads authData.licenseGroups through
 * getEntityList; new rows start as new LicenseGroup objects.
 */
package scanclient.gui.admin.auth;

import java.util.Arrays;

import scanclient.gui.admin.model.EntityTableAdminPanel;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.auth.LicenseGroup;
import scanclient.model.auth.ObservableAuthData;

import daltetec.util.ObservableList;

/**
 * The licence groups; a licence group is edited in the LicenseGroupEditDialog.
 */
public class LicenseGroupAdminPanel extends EntityTableAdminPanel<LicenseGroup> {
	private ObservableAuthData authData;

	public LicenseGroupAdminPanel() {
		super("New licence group", "Name");
	}

	public void initData(ObservableAuthData authData) {
		this.authData = authData;
		initData((ObservableJobSetupData) null, null);
	}

	@Override
	protected String getTableName() {
		return "tblLicenseGroups";
	}

	@Override
	protected ObservableList<LicenseGroup> getEntityList(ObservableJobSetupData data) {
		return observable(authData.licenseGroups);
	}

	@Override
	protected Object getValueAt(LicenseGroup licenseGroup, int column) {
		return licenseGroup.getName();
	}

	@Override
	protected LicenseGroup createEntity() {
		return new LicenseGroup();
	}

	@Override
	protected boolean editEntity(LicenseGroup licenseGroup, boolean newObject) {
		LicenseGroupEditDialog dlg = new LicenseGroupEditDialog(getWindow(), true, authData);
		// The dialog takes a list, so the single group is wrapped. The result is the dialog's OK
		// flag, read after the dialog has been disposed.
		dlg.setLicenseGroups(Arrays.asList(licenseGroup), newObject);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		dlg.dispose();
		return dlg.OK;
	}
}
