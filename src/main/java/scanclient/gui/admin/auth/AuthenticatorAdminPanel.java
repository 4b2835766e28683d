/*
 * Table of authenticators from the shared auth data, with identifier, description and priority
 * columns. initData stores the auth data and then runs the base initData, which reads the list
 * through getEntityList. New entries are always plain Authenticator objects, and each one is
 * edited on its own in an AuthenticatorEditDialog.
 */
package scanclient.gui.admin.auth;

import java.util.Arrays;
import java.util.List;

import scanclient.gui.admin.model.EntityTableAdminPanel;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.auth.Authenticator;
import scanclient.model.auth.AuthenticatorBase;
import scanclient.model.auth.ObservableAuthData;

import daltetec.util.ObservableList;

/**
 * The authenticators (login modules users sign in with); edited in the AuthenticatorEditDialog.
 */
public class AuthenticatorAdminPanel extends EntityTableAdminPanel<AuthenticatorBase> {
	private ObservableAuthData authData;

	public AuthenticatorAdminPanel() {
		super("New authenticator", "Identifier", "Description", "Priority");
	}

	public void initData(ObservableAuthData authData) {
		this.authData = authData;
		initData((ObservableJobSetupData) null, null);
	}

	@Override
	protected String getTableName() {
		return "tblAuthenticators";
	}

	@Override
	@SuppressWarnings("unchecked")
	protected ObservableList<AuthenticatorBase> getEntityList(ObservableJobSetupData data) {
		// The raw List cast lets authData.auths be wrapped as a list of AuthenticatorBase; the
		// unchecked warning it causes is suppressed.
		return observable((List) authData.auths);
	}

	@Override
	protected Object getValueAt(AuthenticatorBase auth, int column) {
		// Column 0 is the identifier, column 1 the description, and any other column the priority.
		return column == 0 ? auth.getIdentifier() : column == 1 ? auth.getDescription() : auth.getPriority();
	}

	@Override
	protected AuthenticatorBase createEntity() {
		return new Authenticator();
	}

	@Override
	protected boolean editEntity(AuthenticatorBase auth, boolean newObject) {
		AuthenticatorEditDialog dlg = new AuthenticatorEditDialog(getWindow(), true, authData);
		dlg.setAuthenticators(Arrays.asList(auth), newObject);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		dlg.dispose();
		return dlg.OK;
	}
}
