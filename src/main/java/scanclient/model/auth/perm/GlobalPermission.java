/*
 * Base for system-wide permissions, each implied by the administrator one; AdminPermission
 * overrides this so that it does not imply itself.
 */
package scanclient.model.auth.perm;

import java.util.Collection;
import java.util.Collections;

/**
 * A permission for a function of the whole system. The administrator permission implies all
 * others.
 */
public abstract class GlobalPermission extends Permission {
	private static final long serialVersionUID = 1L;

	@Override
	public Collection<GlobalPermission> impliedBy() {
		return Collections.<GlobalPermission>singleton(AdminPermission.INSTANCE);
	}
}
