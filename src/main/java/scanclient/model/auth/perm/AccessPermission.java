/*
 * Base of access permissions, whose only implying permission is the administrator one, returned as
 * a one-element set.
 */
package scanclient.model.auth.perm;

import java.util.Collection;
import java.util.Collections;

/**
 * A permission to access a part of the work (activities, jobs, steps, the batch manager). The
 * administrator permission implies all of them.
 */
public abstract class AccessPermission extends Permission {
	private static final long serialVersionUID = 1L;

	@Override
	public Collection<? extends Permission> impliedBy() {
		return Collections.singleton(AdminPermission.INSTANCE);
	}
}
