/*
 * Finds a field by name up the class chain.
 */
package scanclient.util;

import java.lang.reflect.Field;

/**
 * Reflection helpers.
 */
public class ReflectionUtils {

	/** The field of the name declared in the class or one of its super classes. */
	public static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
		// Walks from cls up to Object, so private fields of super classes are found too;
		// interfaces are not searched, and the nearest declaring class wins.
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the super class
			}
		}
		throw new NoSuchFieldException(cls.getName() + "." + name);
	}
}
