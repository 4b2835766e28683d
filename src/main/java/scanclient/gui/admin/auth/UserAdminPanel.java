/*
 * Table of users from the shared auth data, with six columns. initData stores the auth data before
 * the base initData reads authData.users through getEntityList. createEntity returns null,
 * editEntity returns false and hasEditor is false, so no user is created or edited in this panel.
 */
package scanclient.gui.admin.auth;

import scanclient.gui.admin.model.EntityTableAdminPanel;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.auth.ObservableAuthData;
import scanclient.model.auth.User;

import daltetec.util.ObservableList;

/**
 * The users. Users are created by the authenticators when they first sign in; here they are
 * listed with their groups and can be deleted.
 */
public class UserAdminPanel extends EntityTableAdminPanel<User> {
	private ObservableAuthData authData;

	public UserAdminPanel() {
		super(null, "User name", "Full name", "E-mail", "Primary group", "Licence group", "Authenticator");
	}

	public void initData(ObservableAuthData authData) {
		this.authData = authData;
		initData((ObservableJobSetupData) null, null);
	}

	@Override
	protected String getTableName() {
		return "tblUsers";
	}

	@Override
	protected ObservableList<User> getEntityList(ObservableJobSetupData data) {
		return observable(authData.users);
	}

	@Override
	protected Object getValueAt(User user, int column) {
		switch (column) {
			case 0: return user.getUserName();
			case 1: return user.getFullUserName();
			case 2: return user.getEmail();
			case 3: return user.getPrimaryGroup();
			case 4: return user.getLicenseGroup();
			// Column 5, the authenticator, is the default, so any column past 4 shows it.
			default: return user.getAuthenticator();
		}
	}

	@Override
	protected User createEntity() {
		return null;
	}

	@Override
	protected boolean editEntity(User user, boolean newObject) {
		return false;
	}

	@Override
	protected boolean hasEditor() {
		return false;
	}
}
