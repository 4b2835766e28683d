/*
 * A match rule whose source field is a script string; backup and equality defer to MatchRule first
 * and then take the script into account.
 */
package daltetec.model.extraction.mapping;

import java.util.Objects;

public class AdvancedScriptMatch extends MatchRule {

	@SuppressWarnings("unused")
	private AdvancedScriptMatch() {
	}

	public AdvancedScriptMatch(String id, String name, float confidence, String script) {
		super(id, name, confidence);
		this.script = script;
	}

	private String script;

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	@Override
	public Object getSourceField() {
		return getScript();
	}

	@Override
	public AdvancedScriptMatch backup() {
		// Narrows the return type of the superclass copy with a cast.
		return (AdvancedScriptMatch) super.backup();
	}

	@Override
	public boolean equalsWithMatchRule(MatchRule other) {
		if (!super.equalsWithMatchRule(other))
			return false;
		// The cast throws ClassCastException unless other is an AdvancedScriptMatch, so the
		// superclass check has to reject other types first.
		AdvancedScriptMatch o = (AdvancedScriptMatch) other;
		return Objects.equals(script, o.script)
				;
	}
}
