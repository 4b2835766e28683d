/*
 * A named extracted entity with a confidence, an optional label unit and its values; fromSchema
 * marks entities that EntityExtractionData.getSorted places before the others.
 */
package daltetec.model.extraction;

import java.util.ArrayList;
import java.util.List;

import daltetec.model.ocr.OcrUnit;

public class ExtractedEntity {

	private float confidence;

	private String name;
	private OcrUnit label;
	private boolean multivalue;

	private List<EntityValue> values;

	private boolean fromSchema;

	public ExtractedEntity(String name, boolean fromSchema) {
		this.name = name;
		this.fromSchema = fromSchema;
	}

	public void setConfidence(float confidence) {
		this.confidence = confidence;
	}

	public float getConfidence() {
		return confidence;
	}

	public String getName() {
		return name;
	}

	public void setLabel(OcrUnit label) {
		this.label = label;
	}

	public OcrUnit getLabel() {
		return label;
	}

	public String getLabelText() {
		return label == null ? null : label.getAsString();
	}

	public boolean isMultivalue() {
		return multivalue;
	}

	public boolean isSchemaEntity() {
		return fromSchema;
	}

	/**
	 * Replaces any earlier values with a new one-element list and clears the multivalue flag.
	 */
	public void setSingleValue(EntityValue value) {
		multivalue = false;
		values = new ArrayList<>();
		values.add(value);
	}

	/**
	 * values starts null, so this throws NullPointerException until setSingleValue has been
	 * called.
	 */
	public EntityValue getEntityValue() {
		return values.get(0);
	}
}
