/*
 * Contract for objects that expose a unique id as a string.
 */
package scanclient.model;

/**
 * An entity identified by a universally unique id string.
 */
public interface UuidEntity {
	String getUuid();
}
