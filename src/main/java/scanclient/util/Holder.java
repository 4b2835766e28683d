/*
 * Plain box whose value can be reached through the public field or through get and set alike;
 * toString gives "null" for an empty box.
 */
package scanclient.util;

/**
 * Mutable box for passing a value out of inner classes and callbacks.
 */
public class Holder<T> {

	public T value;

	public Holder() {
	}

	public Holder(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
