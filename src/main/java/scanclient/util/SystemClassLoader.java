/*
 * Adds no classes itself; every lookup goes to the system class loader as parent.
 */
package scanclient.util;

/**
 * Class loader that hands all lookups to the system class loader.
 */
public class SystemClassLoader extends ClassLoader {

	public SystemClassLoader() {
		super(ClassLoader.getSystemClassLoader());
	}
}
