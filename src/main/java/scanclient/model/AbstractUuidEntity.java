/*
 * Gives entities an identity string that is set at construction, made again when the field is
 * null, and renewed on clone; equality and hashing rest on the class plus this uuid, not on field
 * values.
 */
package scanclient.model;

/**
 * An entity with a uuid, given when it is made (or when first asked for, if it was read without
 * one). Two entities of the same class with the same uuid are equal.
 */
public abstract class AbstractUuidEntity extends AbstractUniqueEntity implements UuidEntity {
	private static final long serialVersionUID = 1L;

	protected String uuid = UuidUtil.generateUuid();

	@Override
	public String getUuid() {
		// A null uuid is replaced here, so hashCode and equals always have a value to work with.
		if (uuid == null) {
			uuid = UuidUtil.generateUuid();
		}
		return uuid;
	}

	private void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * The copy is a new entity: not stored and with a new uuid.
	 */
	@Override
	public AbstractUuidEntity clone() {
		AbstractUuidEntity copy = (AbstractUuidEntity) super.clone();
		copy.uuid = UuidUtil.generateUuid();
		return copy;
	}

	@Override
	public AbstractUuidEntity backup() {
		return (AbstractUuidEntity) super.backup();
	}

	@Override
	public int hashCode() {
		return getUuid().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The classes must match exactly, so a subclass instance with the same uuid is not equal.
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		return getUuid().equals(((AbstractUuidEntity) obj).getUuid());
	}
}
