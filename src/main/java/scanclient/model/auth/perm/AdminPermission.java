/*
 * Administrator permission, the top of every implication chain.
 */
package scanclient.model.auth.perm;

/**
 * Full administration; implies all other permissions.
 */
public class AdminPermission extends GlobalPermission {
	private static final long serialVersionUID = 1L;

	public static final AdminPermission INSTANCE = new AdminPermission();

	/**
	 * Nothing implies it, so the empty set ends the chain here.
	 */
	@Override
	public java.util.Collection<GlobalPermission> impliedBy() {
		return java.util.Collections.emptySet();
	}
}
