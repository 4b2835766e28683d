/*
 * Validates a value against a regular expression kept as text, compiling it lazily and caching the
 * compiled form.
 */
package scanclient.model.index;

import java.util.regex.Pattern;

/**
 * The whole value must match a regular expression.
 */
public class RegexValidation extends FieldValidation {
	private static final long serialVersionUID = 1L;

	private String pattern;
	/**
	 * Transient, so it is rebuilt after deserialization; setPattern clears it so a new pattern
	 * gets recompiled.
	 */
	private transient Pattern compiled;

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
		this.compiled = null;
	}

	@Override
	public boolean isValid(String value) {
		// No pattern means every value passes.
		if (pattern == null)
			return true;
		if (compiled == null)
			compiled = Pattern.compile(pattern);
		// matches() needs the whole value to match; null is tested as the empty string, so it
		// passes only patterns that accept empty text.
		return compiled.matcher(value != null ? value : "").matches();
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hash use the pattern text only.
		return obj instanceof RegexValidation && java.util.Objects.equals(pattern, ((RegexValidation) obj).pattern);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(pattern);
	}
}
