/*
 * Named access permission. The null-named INSTANCE_ALL_STEPS implies every named one and is itself
 * implied only by the administrator permission.
 */
package scanclient.model.auth.perm;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

/**
 * A permission named by an administrator and required by workflow steps; the "all steps"
 * permission implies every custom permission.
 */
public class CustomPermission extends AccessPermission {
	private static final long serialVersionUID = 1L;

	public static final CustomPermission INSTANCE_ALL_STEPS = new CustomPermission(null);

	protected String name;

	CustomPermission() {
	}

	public CustomPermission(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public Collection<? extends Permission> impliedBy() {
		// A named permission such as "Approve" yields all-steps and admin; the null name falls
		// back to the admin singleton from AccessPermission.
		if (name == null) {
			return super.impliedBy();
		}
		return Arrays.asList(INSTANCE_ALL_STEPS, AdminPermission.INSTANCE);
	}

	@Override
	public int hashCode() {
		// The all-steps instance hashes to the class hash plus 0, because its name is null.
		return getClass().hashCode() + Objects.hashCode(name);
	}

	@Override
	public boolean equals(Object obj) {
		// The cast relies on super.equals rejecting objects of any other class.
		return super.equals(obj) && Objects.equals(name, ((CustomPermission) obj).name);
	}

	@Override
	public String toString() {
		return name != null ? name : super.toString();
	}
}
