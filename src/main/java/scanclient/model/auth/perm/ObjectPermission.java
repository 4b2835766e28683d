/*
 * Base of permissions on one object chosen by objectId, with 0 meaning every object of the kind. A
 * subclass supplies its all-objects permission through allObjects, and impliedBy uses it together
 * with AdminPermission. Equality and hashing combine the concrete class with the id.
 */
package scanclient.model.auth.perm;

import java.util.Arrays;
import java.util.Collection;

/**
 * Access to one object, named by its id; id 0 stands for all objects of the kind.
 */
public abstract class ObjectPermission extends AccessPermission {
	private static final long serialVersionUID = 1L;

	protected long objectId;
	protected String objectName;
	protected boolean objectDeleted;

	protected ObjectPermission() {
	}

	protected ObjectPermission(long objectId) {
		this.objectId = objectId;
	}

	public long getObjectId() {
		return objectId;
	}

	public boolean isObjectDeleted() {
		return objectDeleted;
	}

	/**
	 * The permission for all objects of this kind.
	 */
	protected abstract ObjectPermission allObjects();

	@Override
	public Collection<? extends Permission> impliedBy() {
		// Without this branch the all-objects permission would list itself among the permissions
		// implying it.
		if (objectId == 0) {
			return super.impliedBy();
		}
		return Arrays.asList(allObjects(), AdminPermission.INSTANCE);
	}

	@Override
	public int hashCode() {
		return getClass().hashCode() + Long.hashCode(objectId);
	}

	@Override
	public boolean equals(Object obj) {
		// The cast relies on super.equals having already turned away null and objects of another
		// class.
		return super.equals(obj) && ((ObjectPermission) obj).objectId == objectId;
	}

	@Override
	public String toString() {
		// objectName wins when set; otherwise a job permission with id 42 prints the superclass
		// text followed by " 42".
		return objectName != null ? objectName : super.toString() + " " + objectId;
	}
}
