/*
 * Null-aware and reflection-based helpers. listEquals walks two lists in step. getObjectByName and
 * the list copies call public no-argument methods by name through invoke, which wraps any failure
 * in RuntimeException.
 */
package scanclient.util;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.BiPredicate;

/**
 * General helpers: null-safe comparisons, list copies and lookups.
 */
public class GUtil {

	public static boolean objectEquals(Object a, Object b) {
		return Objects.equals(a, b);
	}

	public static <T> boolean listEquals(List<T> l1, List<T> l2) {
		return listEquals(l1, l2, Objects::equals);
	}

	public static <T> boolean listEquals(List<T> l1, List<T> l2, BiPredicate<T, T> eq) {
		// The same list, or two nulls, counts as equal.
		if (l1 == l2)
			return true;
		if (l1 == null || l2 == null || l1.size() != l2.size())
			return false;
		Iterator<T> i2 = l2.iterator();
		for (T t : l1) {
			T o = i2.next();
			// Identical items, including two nulls, match without calling eq, so eq never sees
			// null. Example: [a, null] equals [a, null], while [a, null] against [a, b] is false.
			if (t == o)
				continue;
			if (t == null || o == null || !eq.test(t, o))
				return false;
		}
		return true;
	}

	/** The locale used for formatting dates and numbers. */
	public static Locale getDefaultFormatLocale() {
		return Locale.getDefault(Locale.Category.FORMAT);
	}

	/** Returns the first object whose getName() equals the name, or null. */
	public static Object getObjectByName(Collection<?> objs, String name) {
		for (Object o : objs) {
			// An object without a public getName() throws RuntimeException; null items are
			// skipped.
			if (o != null && Objects.equals(name, invoke(o, "getName")))
				return o;
		}
		return null;
	}

	/** The first interface that is up, not a loopback and has an address. */
	public static NetworkInterface getNetworkInterface() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Returns null when no interface qualifies; a SocketException is rethrown as a
				// RuntimeException.
				if (ni.isUp() && !ni.isLoopback() && ni.getInetAddresses().hasMoreElements())
					return ni;
			}
		} catch (SocketException e) {
			throw new RuntimeException(e);
		}
		return null;
	}

	/** Copies the list with each item's backup(). */
	public static <T> List<T> backup(List<T> list) {
		return copy(list, "backup");
	}

	/** Copies the list with each item's clone(). */
	public static <T> List<T> clone(List<T> list) {
		return copy(list, "clone");
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> copy(List<T> list, String method) {
		// A null list gives null and null items stay null; every other item needs a public
		// no-argument method of that name.
		if (list == null)
			return null;
		List<T> res = new ArrayList<T>(list.size());
		for (T t : list)
			res.add(t == null ? null : (T) invoke(t, method));
		return res;
	}

	private static Object invoke(Object o, String method) {
		try {
			// getMethod finds only public methods, inherited ones included.
			Method m = o.getClass().getMethod(method);
			return m.invoke(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
