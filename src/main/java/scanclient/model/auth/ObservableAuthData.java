/*
 * Wraps each list of loaded authentication data in an ObservableList.
 */
package scanclient.model.auth;

import daltetec.util.ObservableList;

/**
 * The authentication data held in observable lists, so the admin panels showing them follow every
 * change.
 */
public class ObservableAuthData extends AuthUtils.AuthData {

	public ObservableAuthData(AuthUtils.AuthData data) {
		groups = new ObservableList<>(data.groups);
		perms = new ObservableList<>(data.perms);
		users = new ObservableList<>(data.users);
		licenseGroups = new ObservableList<>(data.licenseGroups);
		winAuthMatchers = new ObservableList<>(data.winAuthMatchers);
		// Only auths may be null in the source data, and it becomes an empty list; the other lists
		// are passed straight to ObservableList without null checks.
		auths = data.auths == null ? new ObservableList<>() : new ObservableList<>(data.auths);
	}

	/**
	 * Whether any user is a member of the group.
	 */
	public boolean groupHasUsers(Group group) {
		return isGroupAssignedToAnyUser(group);
	}
}
