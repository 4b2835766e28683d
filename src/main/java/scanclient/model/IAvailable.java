/*
 * Exposes a read-write availability flag for an entity.
 */
package scanclient.model;

/**
 * An entity that can be switched available or unavailable.
 */
public interface IAvailable {
	boolean isAvailable();

	void setAvailable(boolean available);
}
