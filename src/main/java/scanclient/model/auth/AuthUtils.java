/*
 * Provides static helpers for the authorization model. AuthData bundles authenticators, groups,
 * permissions, users, license groups and Windows matchers, and answers cross-reference queries by
 * scanning its lists in order and reporting the first match. setAuthenticatorMatcherOnUsers links
 * each user to the authenticator whose identifier equals the user's authenticator name, so both
 * the users and auths lists must be filled before it runs. The outer class adds order-insensitive
 * list and set comparison and in-place filters that change the group or permission collection
 * passed in rather than returning a new one.
 */
package scanclient.model.auth;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import scanclient.model.auth.perm.Permission;

public class AuthUtils {
    public static class AuthData {
        /**
         * These lists start empty, but the no-argument constructor leaves auths null, so auths
         * must be assigned before setAuthenticatorMatcherOnUsers or findAnyAuthenticatorUsingGroup
         * is called.
         */
        public List<Group> groups = new ArrayList();
        public List<Permission> perms = new ArrayList();
        public List<User> users = new ArrayList();
        public List<LicenseGroup> licenseGroups = new ArrayList();
        public List<WindowsAuthMatcher> winAuthMatchers = new ArrayList();
        public List<AuthenticatorBase> auths;

        public AuthData() {
        }

        public AuthData(List<AuthenticatorBase> auths, List<Group> groups, List<Permission> perms, List<User> users, List<LicenseGroup> licenseGroups, List<WindowsAuthMatcher> winAuthMatchers) {
            // The given lists are stored by reference, so later changes the caller makes to them
            // are seen by every query here.
            this.auths = auths;
            this.groups = groups;
            this.perms = perms;
            this.users = users;
            this.licenseGroups = licenseGroups;
            this.winAuthMatchers = winAuthMatchers;
        }

        public void setAuthenticatorMatcherOnUsers() {
            // Indexes authenticators by identifier, so a duplicate identifier lets the later entry
            // in auths overwrite the earlier one. A user whose authenticator name matches no
            // identifier is given null.
            HashMap<String, AuthenticatorBase> auts = new HashMap(this.auths.size());
            for (AuthenticatorBase auth : this.auths) {
                auts.put(auth.getIdentifier(), auth);
            }
            for (User user : this.users) {
                user.setAuthenticatorMatcher(auts.get(user.getAuthenticator()));
            }
        }

        public boolean isGroupAssignedToAnyUser(Group group) {
            for (User user : this.users) {
                if (user.isMemberOfGroup(group)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the first member in users list order, or null when no user belongs to the group;
         * isGroupAssignedToAnyUser above is the boolean form of the same scan.
         */
        public User findAnyUserAssignedToGroup(Group group) {
            for (User user : this.users) {
                if (user.isMemberOfGroup(group)) {
                    return user;
                }
            }
            return null;
        }

        public Set<Group> findAllGroupsUsingPermission(Permission permission) {
            // Results go into a HashSet, so groups that are equal under Group's equals and
            // hashCode appear once.
            Set<Group> groups = new HashSet();
            for (Group group : this.groups) {
                if (group.containsPermission(permission)) {
                    groups.add(group);
                }
            }
            return groups;
        }

        public boolean isLicenseGroupAssignedToAnyUser(LicenseGroup group) {
            for (User user : this.users) {
                // Calling equals on the argument means users with no license group (null) do not
                // throw, but the argument itself must not be null.
                if (group.equals(user.getLicenseGroup())) {
                    return true;
                }
            }
            return false;
        }

        public boolean isLicenseGroupAssignedToAnyGroup(LicenseGroup group) {
            for (Group aGroup : this.groups) {
                if (group.equals(aGroup.getLicenseGroup())) {
                    return true;
                }
            }
            return false;
        }

        public AuthenticatorBase findAnyAuthenticatorUsingGroup(Group group) {
            for (AuthenticatorBase auth : this.auths) {
                // The authenticator whose identifier is SystemAuthenticator is skipped, so its
                // user groups never count as a use of the group.
                if (!auth.getIdentifier().equals("SystemAuthenticator")) {
                    if (auth.getUserGroups().contains(group)) {
                        return auth;
                    }
                }
            }
            return null;
        }
    }

    public static final String AUTH_DOMAIN = "auth";

    /**
     * Compares without regard to order: sizes must match and every element of l1 must be found in
     * l2. How often a duplicate occurs is not compared, so [a, a, b] and [a, b, b] are reported
     * equal.
     */
    public static boolean listEquals(List l1, List l2) {
        if (l1.size() != l2.size()) {
            return false;
        }
        for (Object perm : l1) {
            if (!l2.contains(perm)) {
                return false;
            }
        }
        return true;
    }

    /**
     * For sets, equal size plus every element of l1 being in l2 means both hold the same elements.
     */
    public static boolean setEquals(Set l1, Set l2) {
        if (l1.size() != l2.size()) {
            return false;
        }
        for (Object perm : l1) {
            if (!l2.contains(perm)) {
                return false;
            }
        }
        return true;
    }

    public static void removeDeletedGroups(Collection<Group> groups) {
        // Removes in place through the iterator, so the collection must support Iterator.remove.
        Iterator it = groups.iterator();
        while (it.hasNext()) {
            if (((Group) it.next()).isDeleted()) {
                it.remove();
            }
        }
    }

    public static void removePermissionsOfClass(Collection<Permission> permissions, Class<? extends Permission> cls) {
        Iterator it = permissions.iterator();
        while (it.hasNext()) {
            // isInstance also matches subclasses of cls, so their instances are removed as well.
            if (cls.isInstance((Permission) it.next())) {
                it.remove();
            }
        }
    }

    public static void keepPermissionsOfClass(Collection<Permission> permissions, Class<? extends Permission> cls) {
        Iterator it = permissions.iterator();
        while (it.hasNext()) {
            // Works as the inverse filter: anything that is not an instance of cls or one of its
            // subclasses is removed.
            if (!cls.isInstance((Permission) it.next())) {
                it.remove();
            }
        }
    }
}
