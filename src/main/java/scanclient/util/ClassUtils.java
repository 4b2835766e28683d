/*
 * Wraps commons-lang3 isAssignable with autoboxing on and the target class first. Example:
 * isAssignable(Integer.class, int.class) is true.
 */
package scanclient.util;

/**
 * Class helpers.
 */
public class ClassUtils {

	/** Whether a value of class from can be assigned to type to, primitives matching their wrappers. */
	public static boolean isAssignable(Class<?> to, Class<?> from) {
		return org.apache.commons.lang3.ClassUtils.isAssignable(from, to, true);
	}
}
