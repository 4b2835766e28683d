/*
 * Static helpers for plug-in code. One resolves and initialises a class through an optional extra
 * URL loader; the other temporarily swaps the thread's context loader around a callable.
 */
package daltetec.classloader;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.Callable;

/**
 * Loads custom (plug-in) classes and runs code under a given context class loader.
 */
public class CustomClassLoaderUtils {

	/**
	 * Loads the class from the jars/folders of urls (if any) with parent as parent loader, or from
	 * parent alone.
	 */
	public static Class<?> loadClass(ClassLoader parent, URL[] urls, String className) throws ClassNotFoundException {
		ClassLoader cl = parent != null ? parent : Thread.currentThread().getContextClassLoader();
		if (urls != null && urls.length > 0)
			cl = new URLClassLoader(urls, cl);
		return Class.forName(className, true, cl);
	}

	/** Runs the code with the class loader as the thread's context class loader. */
	public static <T> T executeWithContextClassLoader(ClassLoader cl, Callable<T> code) throws Exception {
		Thread t = Thread.currentThread();
		ClassLoader old = t.getContextClassLoader();
		t.setContextClassLoader(cl);
		try {
			return code.call();
		} finally {
			// Restored even when the code throws.
			t.setContextClassLoader(old);
		}
	}
}
