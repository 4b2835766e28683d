/*
 * Base type of rules that map an extracted value onto an index field. Subclasses say what the rule
 * matches through getSourceField. This class holds the target, the transformation script and the
 * minimum confidence. equalsWithMatchRule compares those three fields and requires the exact same
 * runtime class.
 */
package daltetec.model.extraction.mapping;

import java.util.Objects;

import scanclient.model.AbstractUuidEntity;

/**
 * A rule mapping an extracted value to an index field: the target field, a transformation script applied to the
 * value, and the minimum confidence (negative: the definition's default).
 */
public abstract class MatchRule extends AbstractUuidEntity {
	private static final long serialVersionUID = 1L;

	private String target;
	private String transformation;
	private float minConfidence;

	/**
	 * Leaves target and transformation null and the minimum confidence at zero until the setters
	 * run.
	 */
	protected MatchRule() {
	}

	protected MatchRule(String target, String transformation, float minConfidence) {
		this.target = target;
		this.transformation = transformation;
		this.minConfidence = minConfidence;
	}

	/** @return what the rule matches the extracted values against (name, pattern, script) */
	public abstract Object getSourceField();

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTransformation() {
		return transformation;
	}

	public void setTransformation(String transformation) {
		this.transformation = transformation;
	}

	public float getMinConfidence() {
		return minConfidence;
	}

	public void setMinConfidence(float minConfidence) {
		this.minConfidence = minConfidence;
	}

	@Override
	public MatchRule backup() {
		return (MatchRule) super.backup();
	}

	@Override
	public MatchRule clone() {
		// The inherited copy suffices because the fields are two strings and a float.
		return (MatchRule) super.clone();
	}

	/** Compares the rule type, target, transformation and minimum confidence. */
	public boolean equalsWithMatchRule(MatchRule other) {
		// An instance never equals one of a different class, even a subclass. The confidences are
		// compared with ==, and the source field is not part of this comparison.
		return other != null && other.getClass() == getClass() && Objects.equals(target, other.target)
				&& Objects.equals(transformation, other.transformation) && minConfidence == other.minConfidence;
	}
}
