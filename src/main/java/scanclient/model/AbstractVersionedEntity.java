/*
 * Adds an optimistic-locking counter to uuid entities; clone starts the copy again at version 0,
 * while backup keeps the counter.
 */
package scanclient.model;

/**
 * An entity carrying a version number, raised on each stored change (optimistic locking).
 */
public abstract class AbstractVersionedEntity extends AbstractUuidEntity {
	private static final long serialVersionUID = 1L;

	protected long version;

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	@Override
	public AbstractVersionedEntity clone() {
		AbstractVersionedEntity copy = (AbstractVersionedEntity) super.clone();
		// Reset so the copy counts as never stored.
		copy.version = 0;
		return copy;
	}

	@Override
	public AbstractVersionedEntity backup() {
		return (AbstractVersionedEntity) super.backup();
	}
}
