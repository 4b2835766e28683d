/*
 * Wraps one OCR unit as an entity value with a confidence and an optional typed value. Until one
 * of the set...Value methods runs, getValue falls back to the unit's text and getType returns
 * null. Each setter stores the object, marks the value as typed and records the matching
 * EntityValueType.
 */
package daltetec.model.extraction;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;

import daltetec.model.ocr.OcrUnit;

public class EntityValue {

	private OcrUnit valueBlock;
	private float confidence;

	public EntityValue(OcrUnit valueBlock) {
		this.valueBlock = valueBlock;
	}

	public void setConfidence(float confidence) {
		this.confidence = confidence;
	}

	public float getConfidence() {
		return confidence;
	}

	public String getText() {
		return valueBlock.getAsString();
	}

	public OcrUnit getValueBlock() {
		return valueBlock;
	}

	private boolean hasTypedValue = false;
	private Object value;
	private EntityValueType type;

	public Object getValue() {
		return hasTypedValue ? value : getText();
	}

	public EntityValueType getType() {
		return type;
	}

	public void setTimestampValue(Date value) {
		this.value = value;
		this.hasTypedValue = true;
		this.type = EntityValueType.TIMESTAMP;
	}

	public void setDateValue(LocalDate value) {
		this.value = value;
		this.hasTypedValue = true;
		this.type = EntityValueType.DATE;
	}

	public void setTimeValue(LocalTime value) {
		this.value = value;
		this.hasTypedValue = true;
		this.type = EntityValueType.TIME;
	}

	public void setDateTimeValue(LocalDateTime value) {
		this.value = value;
		this.hasTypedValue = true;
		this.type = EntityValueType.DATETIME;
	}

	/**
	 * Any Number subtype, integers included, is recorded as DOUBLE; the object itself is stored
	 * unconverted.
	 */
	public void setNumberValue(Number value) {
		this.value = value;
		this.hasTypedValue = true;
		this.type = EntityValueType.DOUBLE;
	}

	public void setStringValue(String value) {
		this.value = value;
		this.hasTypedValue = true;
		this.type = EntityValueType.CHAR;
	}
}
