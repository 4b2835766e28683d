/*
 * An ordered list of match rules plus a default minimum confidence, extending AbstractUuidEntity.
 * backup and clone both replace the copied list with a new list made by calling the same operation
 * on each rule. equalsWithFieldMappingDefinition compares rules position by position, then the
 * confidence.
 */
package daltetec.model.extraction.mapping;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import scanclient.model.AbstractUuidEntity;

public class FieldMappingDefinition extends AbstractUuidEntity {

	private List<MatchRule> rules = new ArrayList<>();
	private float defaultMinConfidence = 0;

	/**
	 * The given list is kept by reference, not copied; a null list counts as zero rules in
	 * getCount.
	 */
	public FieldMappingDefinition(List<MatchRule> rules, float defaultMinConfidence) {
		super();
		this.rules = rules;
		this.defaultMinConfidence = defaultMinConfidence;
	}

	public FieldMappingDefinition() {
		rules = new ArrayList<>();
	}

	public float getDefaultMinConfidence() {
		return defaultMinConfidence;
	}

	public void setDefaultMinConfidence(float defaultMinConfidence) {
		this.defaultMinConfidence = defaultMinConfidence;
	}

	public int getCount() {
		return rules != null ? rules.size() : 0;
	}

	/**
	 * Returns null for an index outside 0 to getCount()-1 instead of throwing.
	 */
	public MatchRule getRule(int i) {
		return i < 0 || i >= getCount() ? null
				: rules.get(i);
	}

	public List<MatchRule> getRules() {
		return rules;
	}

	public void setRules(List<MatchRule> rules) {
		this.rules = rules;
	}

	@Override
	public FieldMappingDefinition backup() {
		FieldMappingDefinition backup = (FieldMappingDefinition) super.backup();
		// Streams over rules directly, so a null rules list throws NullPointerException here.
		backup.setRules(rules.stream().map(m -> m.backup()).collect(Collectors.toList()));
		return backup;
	}

	@Override
	public FieldMappingDefinition clone() {
		FieldMappingDefinition clone = (FieldMappingDefinition) super.clone();
		clone.setRules(rules.stream().map(r -> r.clone()).collect(Collectors.toList()));
		return clone;
	}

	public boolean equalsWithFieldMappingDefinition(FieldMappingDefinition other) {
		if (other == null)
			return false;
		// The same list reference, both null included, skips the element loop; order matters, so
		// [A, B] and [B, A] differ unless A equals B by rule.
		if (rules != other.rules) {
			if (rules == null || other.rules == null)
				return false;
			if (rules.size() != other.rules.size())
				return false;
			for (int i = 0; i < rules.size(); i++) {
				MatchRule t = rules.get(i);
				MatchRule u = other.rules.get(i);
				// A pair matches if it is the same object, or both are non-null and equal by
				// equalsWithMatchRule.
				if (t != u && (t == null || u == null || !t.equalsWithMatchRule(u)))
					return false;
			}
		}
		
		// Exact float comparison, so 0.5f and 0.50001f count as different.
		return defaultMinConfidence == other.defaultMinConfidence ;
	}

}
