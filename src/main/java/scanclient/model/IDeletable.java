/*
 * Exposes a deleted flag so an entity can be marked as deleted rather than removed.
 */
package scanclient.model;

/**
 * An entity that is marked deleted instead of being removed.
 */
public interface IDeletable {
	boolean isDeleted();

	void setDeleted(boolean deleted);
}
