/*
 * Authenticator whose login modules form an ordered list; backup and equality both extend the
 * base-class versions with that list.
 */
package scanclient.model.auth;

import java.util.ArrayList;
import java.util.List;

/**
 * An authenticator working through JAAS login modules (e.g. LDAP / Active Directory).
 */
public class Authenticator extends AuthenticatorBase {
	private static final long serialVersionUID = 1L;

	protected List<AuthenticatorLoginModule> loginModules = new ArrayList<AuthenticatorLoginModule>();

	@Override
	public Authenticator backup() {
		// The list is rebuilt with copied modules, so editing the copy's modules or options leaves
		// the original untouched.
		Authenticator copy = (Authenticator) super.backup();
		copy.loginModules = new ArrayList<AuthenticatorLoginModule>();
		for (AuthenticatorLoginModule m : loginModules) {
			copy.loginModules.add(m.copy());
		}
		return copy;
	}

	public List<AuthenticatorLoginModule> getLoginModules() {
		return loginModules;
	}

	public boolean equalsWithAuthenticator(Authenticator o) {
		// The list comparison is order-sensitive; a null argument fails in the base check before
		// the list is read.
		return equalsWithAuthenticatorBase(o) && loginModules.equals(o.loginModules);
	}
}
