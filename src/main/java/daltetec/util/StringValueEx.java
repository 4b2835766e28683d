/*
 * Immutable wrapper around one string whose equality, hash and toString all follow the wrapped
 * value; a null value is allowed, and toString then returns null.
 */
package daltetec.util;

import java.util.Objects;

/**
 * A string value stored as a single XML value by the object serialisation.
 */
public class StringValueEx {

	private final String value;

	public StringValueEx(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StringValueEx && Objects.equals(value, ((StringValueEx) o).value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(value);
	}

	@Override
	public String toString() {
		return value;
	}
}
