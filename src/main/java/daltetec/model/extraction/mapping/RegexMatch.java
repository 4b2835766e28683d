/*
 * A match rule whose source field is a regular-expression pattern string, plus a case-sensitivity
 * flag. The four-argument constructor leaves caseSensitive at false; equality needs both pattern
 * and flag to match after the MatchRule check.
 */
package daltetec.model.extraction.mapping;

import java.util.Objects;

public class RegexMatch extends MatchRule {

	@SuppressWarnings("unused")
	private RegexMatch() {
	}

	public RegexMatch(String id, String name, float confidence, String pattern) {
		super(id, name, confidence);
		this.pattern = pattern;
	}

	public RegexMatch(String id, String name, float confidence, String pattern, boolean caseSensitive) {
		super(id, name, confidence);
		this.pattern = pattern;
		this.caseSensitive = caseSensitive;
	}

	private String pattern;
	private boolean caseSensitive;

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	@Override
	public Object getSourceField() {
		return getPattern();
	}

	@Override
	public RegexMatch backup() {
		// Narrows the return type of the superclass copy with a cast.
		return (RegexMatch) super.backup();
	}

	@Override
	public boolean equalsWithMatchRule(MatchRule other) {
		if (!super.equalsWithMatchRule(other))
			return false;
		// The cast throws ClassCastException unless other is a RegexMatch, so the superclass check
		// has to reject other types first.
		RegexMatch o = (RegexMatch) other;
		// Objects.equals treats two null patterns as equal.
		return Objects.equals(pattern, o.pattern) && caseSensitive == o.caseSensitive
				;
	}
}
