/*
 * Table of Windows authenticator matchers from the shared auth data, with one column showing each
 * matcher's toString. initData stores the auth data before the base initData reads
 * authData.winAuthMatchers through getEntityList. New matchers are fresh WindowsAuthMatcher
 * objects, each edited on its own in a WindowsAuthenticatorEditDialog.
 */
package scanclient.gui.admin.auth;

import java.util.Arrays;

import scanclient.gui.admin.model.EntityTableAdminPanel;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.auth.ObservableAuthData;
import scanclient.model.auth.WindowsAuthMatcher;

import daltetec.util.ObservableList;

/**
 * The rules matching Windows accounts to groups; edited in the WindowsAuthenticatorEditDialog.
 */
public class WindowsAuthenticatorAdminPanel extends EntityTableAdminPanel<WindowsAuthMatcher> {
	private ObservableAuthData authData;

	public WindowsAuthenticatorAdminPanel() {
		super("New Windows authenticator", "Name");
	}

	public void initData(ObservableAuthData authData) {
		this.authData = authData;
		initData((ObservableJobSetupData) null, null);
	}

	@Override
	protected String getTableName() {
		return "tblWinAuths";
	}

	@Override
	protected ObservableList<WindowsAuthMatcher> getEntityList(ObservableJobSetupData data) {
		return observable(authData.winAuthMatchers);
	}

	@Override
	protected Object getValueAt(WindowsAuthMatcher matcher, int column) {
		// Every column shows the same text, which suits the single Name column.
		return matcher.toString();
	}

	@Override
	protected WindowsAuthMatcher createEntity() {
		return new WindowsAuthMatcher();
	}

	@Override
	protected boolean editEntity(WindowsAuthMatcher matcher, boolean newObject) {
		WindowsAuthenticatorEditDialog dlg = new WindowsAuthenticatorEditDialog(getWindow(), true, authData);
		// The dialog takes a list, so the one matcher is wrapped; the method returns the dialog's
		// OK flag, read after dispose.
		dlg.setWindowsAuthenticators(Arrays.asList(matcher), newObject);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		dlg.dispose();
		return dlg.OK;
	}
}
