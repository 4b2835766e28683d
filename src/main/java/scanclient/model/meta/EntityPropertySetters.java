/*
 * Writes an entity's uuid through reflection when its class offers no setter for it.
 */
package scanclient.model.meta;

import java.lang.reflect.Field;

/**
 * Sets properties of entities that have no public setter.
 */
public class EntityPropertySetters {

	/**
	 * Sets the "uuid" field of the entity (declared in its class or a super class).
	 */
	public static void setUuid(Object entity, String uuid) {
		// Walks from the entity's own class up to Object; the first class declaring a field named
		// uuid wins, so a subclass field would hide one in a super class. A null entity throws
		// NullPointerException here.
		for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField("uuid");
				f.setAccessible(true);
				f.set(entity, uuid);
				return;
			} catch (NoSuchFieldException ex) {
				// look in the super class
			} catch (IllegalAccessException ex) {
				throw new RuntimeException(ex);
			}
		}
		throw new IllegalArgumentException("No uuid field in " + entity.getClass().getName());
	}
}
