/*
 * Table of user groups from the shared auth data, with name, description and licence group
 * columns; initData stores the auth data before running the base initData. Groups are created as
 * new Group objects, edited one at a time in a UserGroupEditDialog, and report their use through
 * getUsage.
 */
package scanclient.gui.admin.auth;

import java.util.Arrays;

import scanclient.gui.admin.model.AdminTexts;
import scanclient.gui.admin.model.EntityTableAdminPanel;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.auth.Group;
import scanclient.model.auth.ObservableAuthData;

import daltetec.util.ObservableList;

/**
 * The user groups; a group is edited in the UserGroupEditDialog.
 */
public class UserGroupAdminPanel extends EntityTableAdminPanel<Group> {
	private ObservableAuthData authData;

	public UserGroupAdminPanel() {
		super("New group", "Name", "Description", "Licence group");
	}

	public void initData(ObservableAuthData authData) {
		this.authData = authData;
		initData((ObservableJobSetupData) null, null);
	}

	@Override
	protected String getTableName() {
		return "tblGroups";
	}

	@Override
	protected ObservableList<Group> getEntityList(ObservableJobSetupData data) {
		return observable(authData.groups);
	}

	@Override
	protected Object getValueAt(Group group, int column) {
		// Column 0 is the name, column 1 the description, and any other column the licence group.
		return column == 0 ? group.getName() : column == 1 ? group.getDescription() : group.getLicenseGroup();
	}

	@Override
	protected Group createEntity() {
		return new Group();
	}

	@Override
	protected boolean editEntity(Group group, boolean newObject) {
		UserGroupEditDialog dlg = new UserGroupEditDialog(getWindow(), true, authData);
		dlg.setGroups(Arrays.asList(group), newObject);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		dlg.dispose();
		return dlg.OK;
	}

	@Override
	protected String getUsage(Group group) {
		// Returns the translated text "users" only while authData.groupHasUsers is true, and null
		// otherwise.
		return authData.groupHasUsers(group) ? AdminTexts.text(this, "users") : null;
	}
}
