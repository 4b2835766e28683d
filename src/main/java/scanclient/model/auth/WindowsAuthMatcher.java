/*
 * Windows matcher that holds either a domain or a list of group SIDs; each setter clears the other
 * field, so a fresh set call leaves only one in use.
 */
package scanclient.model.auth;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Authenticates Windows users of a domain, or members of given Windows groups (by SID).
 */
public class WindowsAuthMatcher extends AuthenticatorBase {
	private static final long serialVersionUID = 1L;

	protected String windowsDomain;
	protected List<String> windowsGroupSIDs;

	@Override
	public WindowsAuthMatcher backup() {
		WindowsAuthMatcher copy = (WindowsAuthMatcher) super.backup();
		// The SID list is copied, so edits to the copy do not reach the original; null stays null.
		copy.windowsGroupSIDs = windowsGroupSIDs == null ? null : new ArrayList<String>(windowsGroupSIDs);
		return copy;
	}

	public boolean isDomain() {
		return windowsDomain != null;
	}

	public boolean isGroup() {
		// An empty SID list counts as no group, so a matcher with neither field set reports false
		// from both checks.
		return windowsGroupSIDs != null && !windowsGroupSIDs.isEmpty();
	}

	public String getWindowsDomain() {
		return windowsDomain;
	}

	/** Matches a domain; the group SIDs are dropped. */
	public void setWindowsDomain(String windowsDomain) {
		this.windowsDomain = windowsDomain;
		this.windowsGroupSIDs = null;
	}

	public List<String> getWindowsGroupSIDs() {
		return windowsGroupSIDs;
	}

	/** Matches groups; the domain is dropped. */
	public void setWindowsGroupSIDs(List<String> windowsGroupSIDs) {
		this.windowsGroupSIDs = windowsGroupSIDs;
		this.windowsDomain = null;
	}

	public boolean equalsWithWindowsAuthMatcher(WindowsAuthMatcher o) {
		return equalsWithAuthenticatorBase(o) && Objects.equals(windowsDomain, o.windowsDomain)
				&& Objects.equals(windowsGroupSIDs, o.windowsGroupSIDs);
	}

	@Override
	public String toString() {
		// Prints the domain if one is set; otherwise the list as "[a, b]", or "null" when no SIDs
		// are set.
		return isDomain() ? windowsDomain : String.valueOf(windowsGroupSIDs);
	}
}
