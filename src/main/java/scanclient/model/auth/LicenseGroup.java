/*
 * License group record with a deleted flag exposed through IDeletable; new groups start active.
 */
package scanclient.model.auth;

import java.util.Objects;

import scanclient.model.AbstractVersionedEntity;
import scanclient.model.IDeletable;

/**
 * A group of users sharing a number of licences: at most maxUsers of them may work at a time.
 */
public class LicenseGroup extends AbstractVersionedEntity implements IDeletable {
	private static final long serialVersionUID = 1L;

	protected String name;
	protected String description;
	protected int maxUsers;
	protected boolean active = true;
	protected boolean deleted;

	/**
	 * Compares every field declared here, including active and deleted, and returns false for
	 * null; inherited entity state is not part of the comparison.
	 */
	public boolean equalsWithLicenseGroup(LicenseGroup o) {
		return o != null && Objects.equals(name, o.name) && Objects.equals(description, o.description)
				&& maxUsers == o.maxUsers && active == o.active && deleted == o.deleted;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMaxUsers() {
		return maxUsers;
	}

	/**
	 * Stored as given; nothing here checks that the value is positive or enforces the limit.
	 */
	public void setMaxUsers(int maxUsers) {
		this.maxUsers = maxUsers;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public boolean isDeleted() {
		return deleted;
	}

	@Override
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public String toString() {
		// Shows the name alone, which may be null.
		return name;
	}
}
