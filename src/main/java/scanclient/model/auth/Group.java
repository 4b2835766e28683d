/*
 * Models a named authorization group that can be soft-deleted and holds a set of permissions, an
 * optional license group and principal match text. Permission checks run against a permission set
 * created lazily on first use. A global permission is satisfied directly or through a chain of
 * implying permissions followed recursively, while an access permission accepts itself or one
 * direct implier. hasAccessToStep combines these checks for a single job step. clone and backup
 * give the copy its own permission set, and equalsWithGroup compares the fields declared here one
 * by one.
 */
package scanclient.model.auth;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import scanclient.model.AbstractVersionedEntity;
import scanclient.model.IDeletable;
import scanclient.model.auth.perm.AccessPermission;
import scanclient.model.auth.perm.ActivityPermission;
import scanclient.model.auth.perm.CustomPermission;
import scanclient.model.auth.perm.GlobalPermission;
import scanclient.model.auth.perm.JobPermission;
import scanclient.model.auth.perm.Permission;

public class Group extends AbstractVersionedEntity implements IDeletable {

    /**
     * Shared group holding every permission from Permission.getAllPermissions(); the static block
     * below fills it, and it runs after this field is assigned.
     */
    public static Group AllPermGroup = new Group();
    private String name = "";
    private String description = "";
    /**
     * May stay null until first use; getPermCollection creates it on demand, and every public
     * method reaches the set through that method.
     */
    private Set<Permission> permissions;
    private boolean deleted = false;
    protected LicenseGroup licenseGroup = null;
    private String principalMatchInfo = "";

    static {
        Group.AllPermGroup.getPermCollection().addAll(Permission.getAllPermissions());
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    private Set<Permission> getPermSet() {
        return permissions;
    }

    private void setPermSet(Set<Permission> set) {
        this.permissions = set;
    }

    private Set<Permission> getPermCollection() {
        if (this.permissions == null) {
            this.permissions = new HashSet();
        }
        return this.permissions;
    }

    public Set<Permission> getPermissions() {
        // Returns a read-only view over the live set, so later additions or removals on this group
        // show through it while callers cannot change it.
        return Collections.unmodifiableSet(getPermCollection());
    }

    public boolean addPermission(Permission perm) {
        return getPermCollection().add(perm);
    }

    public boolean addPermissions(Collection<? extends Permission> perms) {
        return getPermCollection().addAll(perms);
    }

    public boolean removePermission(Permission perm) {
        return getPermCollection().remove(perm);
    }

    public boolean removePermissions(Collection<? extends Permission> perms) {
        return getPermCollection().removeAll(perms);
    }

    public void clearPermissions() {
        getPermCollection().clear();
    }

    /**
     * Checks the permission itself, then recursively each permission that implies it. For example,
     * if C is implied by B and B is implied by A, holding only A satisfies C.
     */
    public boolean hasGlobalPermission(GlobalPermission perm) {
        if (getPermCollection().contains(perm)) {
            return true;
        }
        for (GlobalPermission subPerm : perm.impliedBy()) {
            if (hasGlobalPermission(subPerm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every argument must be satisfied, either held directly or through one of its direct
     * impliers; unlike hasGlobalPermission, implication is not followed further. With no arguments
     * the result is true.
     */
    public boolean hasAccessPermissions(AccessPermission... perms) {
        Set containedPerms = getPermCollection();
        for (AccessPermission perm : perms) {
            if (!containedPerms.contains(perm)) {
                Iterator it = perm.impliedBy().iterator();
                boolean implied = false;
                while (it.hasNext()) {
                    if (containedPerms.contains((Permission) it.next())) {
                        implied = true;
                        break;
                    }
                }
                if (!implied) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Needs at least one argument to be satisfied, so with no arguments it returns false.
     */
    public boolean hasAtLeastOneAccessPermission(AccessPermission... perms) {
        for (AccessPermission access : perms) {
            if (hasAccessPermissions(access)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires access to the job with this jobID, at least one of the activity permissions, and,
     * when attrs is not null, every custom permission in it. A null attrs adds no requirement,
     * while an empty perms array makes the result false.
     */
    public boolean hasAccessToStep(long jobID, ActivityPermission[] perms, Collection<CustomPermission> attrs) {
        if (!hasAccessPermissions(new JobPermission(jobID)) || !hasAtLeastOneAccessPermission(perms)) {
            return false;
        }
        if (attrs != null) {
            return hasAccessPermissions(attrs.toArray(new CustomPermission[attrs.size()]));
        }
        return true;
    }

    public boolean containsPermission(Permission perm) {
        // Tests direct membership only; implied permissions are not considered.
        return getPermCollection().contains(perm);
    }

    public String toString() {
        // Example: name Admins with description Full access gives Admins (Full access); a null or
        // empty description gives just the name.
        String desc = getDescription();
        if (desc == null || desc.isEmpty()) {
            return getName();
        }
        return getName() + " (" + desc + ")";
    }

    public Group clone() {
        try {
            Group clone = (Group) super.clone();
            // The clone gets its own copy of the permission set, so adding or removing permissions
            // on it leaves this group unchanged. Any exception makes the method return null.
            clone.permissions = new HashSet(getPermCollection());
            return clone;
        } catch (Exception ex) {
            return null;
        }
    }

    public Group backup() {
        // Applies the same permission-set copy as clone to the copy made by the superclass backup.
        Group clone = (Group) super.backup();
        clone.permissions = new HashSet(getPermCollection());
        return clone;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LicenseGroup getLicenseGroup() {
        return this.licenseGroup;
    }

    public void setLicenseGroup(LicenseGroup licenseGroup) {
        this.licenseGroup = licenseGroup;
    }

    public String getPrincipalMatchInfo() {
        return principalMatchInfo;
    }

    public void setPrincipalMatchInfo(String principalMatchInfo) {
        this.principalMatchInfo = principalMatchInfo;
    }

    /**
     * Compares permissions, name, description, deleted flag, license group and principal match
     * info, treating two nulls as equal; fields held by the superclass are not compared. Calling
     * it creates an empty permission set on either group that had none.
     */
    public boolean equalsWithGroup(Group otherGroup) {
        if (otherGroup == null) {
            return false;
        }
        Set permCol = getPermCollection();
        Set otherPermCol = otherGroup.getPermCollection();
        if (permCol != otherPermCol) {
            if (permCol == null) {
                return false;
            }
            if (!permCol.equals(otherPermCol)) {
                return false;
            }
        }
        if (this.name == null) {
            if (otherGroup.name != null) {
                return false;
            }
        } else if (!this.name.equals(otherGroup.name)) {
            return false;
        }
        if (this.description == null) {
            if (otherGroup.description != null) {
                return false;
            }
        } else if (!this.description.equals(otherGroup.description)) {
            return false;
        }
        if (this.deleted != otherGroup.deleted) {
            return false;
        }
        if (this.licenseGroup != otherGroup.licenseGroup) {
            if (this.licenseGroup == null) {
                return false;
            }
            if (!this.licenseGroup.equals(otherGroup.licenseGroup)) {
                return false;
            }
        }
        if (this.principalMatchInfo == null) {
            if (otherGroup.principalMatchInfo != null) {
                return false;
            }
        } else if (!this.principalMatchInfo.equals(otherGroup.principalMatchInfo)) {
            return false;
        }
        return true;
    }
}
