/*
 * Root of the permission model. Each permission has a storage id and an optional description, and
 * names through impliedBy the permissions that grant it. Equality and hashCode depend only on the
 * concrete class, so two objects of one class match whatever their id or description; subclasses
 * with own data, such as ObjectPermission, widen both. getAllPermissions gathers the subclasses'
 * shared instances into the catalog of data-free permissions.
 */
package scanclient.model.auth.perm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A permission a group can hold. Permissions without own data are equal when they are of the
 * same class.
 */
public abstract class Permission implements Serializable {
	private static final long serialVersionUID = 1L;

	protected long id;
	protected String description;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The permissions whose holder also holds this one.
	 */
	public abstract java.util.Collection<? extends Permission> impliedBy();

	/**
	 * All permissions that exist without object data: the global and access permissions and the
	 * "all jobs" and "all steps" permissions.
	 */
	public static List<Permission> getAllPermissions() {
		// Builds a new unmodifiable list on every call, always in this order; a new data-free
		// permission class shows up in the catalog only once its instance is added here.
		return Collections.unmodifiableList(new ArrayList<Permission>(Arrays.asList(
				AdminPermission.INSTANCE, AdminUsersPermission.INSTANCE, AdminJobsPermission.INSTANCE,
				BatchManagerPermission.INSTANCE, BatchManagerChangeModePermission.INSTANCE,
				BatchManagerChangePriorityPermission.INSTANCE, BatchManagerChangePropertiesPermission.INSTANCE,
				PrivateBatchesOfOthersPermission.INSTANCE, OwnBatchesPermission.INSTANCE,
				CreateGlobalAnnouncementPermission.INSTANCE, CreateGroupAnnouncementPermission.INSTANCE,
				OverrideJobScanProfilePermission.INSTANCE, OverrideJobScanImageModePermission.INSTANCE,
				OverrideJobScanPageModePermission.INSTANCE, OverrideJobScanResolutionPermission.INSTANCE,
				WorkOfflinePermission.INSTANCE, CreateBatchPermission.INSTANCE, ScanPermission.INSTANCE,
				IndexPermission.INSTANCE, JobPermission.INSTANCE_ALL_JOBS, CustomPermission.INSTANCE_ALL_STEPS)));
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Exact class comparison rather than instanceof, so an instance of a subclass never equals
		// one of its parent class.
		return obj != null && obj.getClass() == getClass();
	}

	@Override
	public String toString() {
		return description != null ? description : getClass().getSimpleName();
	}
}
