/*
 * Holds an announcement's subject, body, display rule and target groups; only getters are given
 * here for these protected fields.
 */
package scanclient.model.notification;

import java.util.HashSet;
import java.util.Set;

import scanclient.model.AbstractVersionedEntity;
import scanclient.model.auth.Group;

/**
 * A message shown to users at login: to all users or to the members of the target groups.
 */
public class Announcement extends AbstractVersionedEntity {
	private static final long serialVersionUID = 1L;

	/** When the announcement is shown. */
	public enum DisplayType {
		/** Until the user acknowledges it. */
		UNTIL_ACKNOWLEDGED,
		/** At every login. */
		EVERY_LOGIN
	}

	protected String subject;
	protected String body;
	/**
	 * A new announcement stays until acknowledged unless it is set otherwise.
	 */
	protected DisplayType displayType = DisplayType.UNTIL_ACKNOWLEDGED;
	protected Set<Group> targetGroups = new HashSet<Group>();

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public DisplayType getDisplayType() {
		return displayType;
	}

	/** The groups addressed; empty for an announcement to all users. */
	public Set<Group> getTargetGroups() {
		return targetGroups;
	}
}
