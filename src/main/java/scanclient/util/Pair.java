/*
 * Holds two values, either of which may be null, and compares and hashes them by value.
 */
package scanclient.util;

import java.util.Objects;

/**
 * Immutable pair of two values.
 */
public class Pair<A, B> {

	private final A a;
	private final B b;

	public Pair(A a, B b) {
		this.a = a;
		this.b = b;
	}

	public A getA() {
		return a;
	}

	public B getB() {
		return b;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof cannot see type arguments, so any two Pairs with equal components are equal
		// whatever their declared types.
		if (!(o instanceof Pair))
			return false;
		Pair<?, ?> p = (Pair<?, ?>) o;
		return Objects.equals(a, p.a) && Objects.equals(b, p.b);
	}

	@Override
	public int hashCode() {
		return Objects.hash(a, b);
	}

	@Override
	public String toString() {
		return "(" + a + ", " + b + ")";
	}
}
