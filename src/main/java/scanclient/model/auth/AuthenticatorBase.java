/*
 * Shared settings of every authenticator kind. Subclasses extend backup and
 * equalsWithAuthenticatorBase by calling these first and then copying or comparing their own
 * fields.
 */
package scanclient.model.auth;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import scanclient.model.AbstractVersionedEntity;

/**
 * A way users are authenticated, identified by its identifier and tried in priority order. It
 * can create unknown users and refresh their groups; the user groups are given to the users it
 * creates.
 */
public abstract class AuthenticatorBase extends AbstractVersionedEntity {
	private static final long serialVersionUID = 1L;

	protected String identifier;
	protected String description;
	protected int priority;
	protected boolean createUsers;
	protected boolean refreshGroups;
	protected Set<Group> userGroups = new HashSet<Group>();

	@Override
	public AuthenticatorBase backup() {
		// The group set is copied, so adding or removing groups on the copy leaves the original
		// set unchanged, though the Group objects themselves are shared.
		AuthenticatorBase copy = (AuthenticatorBase) super.backup();
		copy.userGroups = new HashSet<Group>(userGroups);
		return copy;
	}

	public boolean equalsWithAuthenticatorBase(AuthenticatorBase o) {
		// Compares only the fields declared here and returns false for null; groups are compared
		// as sets, so their order does not matter.
		return o != null && Objects.equals(identifier, o.identifier) && Objects.equals(description, o.description)
				&& priority == o.priority && createUsers == o.createUsers && refreshGroups == o.refreshGroups
				&& Objects.equals(userGroups, o.userGroups);
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isCreateUsers() {
		return createUsers;
	}

	public void setCreateUsers(boolean createUsers) {
		this.createUsers = createUsers;
	}

	public boolean isRefreshGroups() {
		return refreshGroups;
	}

	public void setRefreshGroups(boolean refreshGroups) {
		this.refreshGroups = refreshGroups;
	}

	public Set<Group> getUserGroups() {
		return userGroups;
	}

	/**
	 * Stores the given set itself, so later changes to that set show through here.
	 */
	public void setUserGroups(Set<Group> userGroups) {
		this.userGroups = userGroups;
	}

	@Override
	public String toString() {
		// Identifier "ldap" with description "Directory" gives "ldap (Directory)"; a null or empty
		// description gives just the identifier.
		return description == null || description.isEmpty() ? identifier : identifier + " (" + description + ")";
	}
}
