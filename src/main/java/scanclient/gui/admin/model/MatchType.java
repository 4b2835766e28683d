/*
 * Three match kinds; toString returns the given label, not the constant name.
 */
package scanclient.gui.admin.model;

/**
 * How an extraction rule matches a field: by exact name, by regular expression or by script.
 */
public enum MatchType {
	EXACT("Exact"),
	REGEX("Regex"),
	ADVANCED("Advanced");

	private final String text;

	MatchType(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
