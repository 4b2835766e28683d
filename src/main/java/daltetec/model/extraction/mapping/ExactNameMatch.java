/*
 * A match rule keyed on an exact name, with a case-sensitivity flag that the four-argument
 * constructor leaves false. The constructor's name argument goes to MatchRule, while getName,
 * setName and getSourceField use the separate exactName value.
 */
package daltetec.model.extraction.mapping;

import java.util.Objects;

public class ExactNameMatch extends MatchRule {

	@SuppressWarnings("unused")
	private ExactNameMatch() {
	}

	public ExactNameMatch(String id, String name, float confidence, String exactName) {
		this(id, name, confidence, exactName, false);
	}

	public ExactNameMatch(String id, String name, float confidence, String exactName, boolean caseSensitive) {
		super(id, name, confidence);
		this.name = exactName;
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Holds the exactName argument, not the rule name passed to the superclass.
	 */
	private String name;
	private boolean caseSensitive;

	public String getName() {
		return name;
	}

	public void setName(String field) {
		this.name = field;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	@Override
	public Object getSourceField() {
		return getName();
	}

	@Override
	public ExactNameMatch backup() {
		return (ExactNameMatch) super.backup();
	}

	@Override
	public boolean equalsWithMatchRule(MatchRule other) {
		if (!super.equalsWithMatchRule(other))
			return false;
		// The cast throws ClassCastException unless other is an ExactNameMatch, so the superclass
		// check has to reject other types first.
		ExactNameMatch o = (ExactNameMatch) other;
		// Objects.equals treats two null names as equal; the case flag must match too.
		return Objects.equals(name, o.name) && caseSensitive == o.caseSensitive;
	}
}
