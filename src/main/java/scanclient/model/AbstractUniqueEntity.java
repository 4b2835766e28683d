/*
 * Base of persisted entities holding a long id, with two shallow copies: backup keeps the id for
 * editing, and clone resets it to 0 so the copy counts as unsaved.
 */
package scanclient.model;

import java.io.Serializable;

/**
 * Base of all persisted entities: holds the database id (0 while not stored).
 */
public abstract class AbstractUniqueEntity implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	protected long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * A shallow copy that has not been stored yet (id 0).
	 */
	@Override
	public AbstractUniqueEntity clone() {
		AbstractUniqueEntity copy = backup();
		// Only the id differs from the original; every other field is shared, as backup copies
		// shallowly.
		copy.id = 0;
		return copy;
	}

	/**
	 * A shallow copy keeping the identity of this entity, used as a working copy for editing.
	 */
	public AbstractUniqueEntity backup() {
		try {
			return (AbstractUniqueEntity) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
