/*
 * Base for value rules whose subclasses supply isValid; clone gives a shallow copy and wraps
 * CloneNotSupportedException, which cannot occur because the class implements Cloneable.
 */
package scanclient.model.index;

import java.io.Serializable;

/**
 * A rule an index field's value must satisfy.
 */
public abstract class FieldValidation implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * @return true if the value satisfies the rule
	 */
	public abstract boolean isValid(String value);

	@Override
	public FieldValidation clone() {
		try {
			return (FieldValidation) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
