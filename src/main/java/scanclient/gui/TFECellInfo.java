/*
 * Pairs a cell's text with whether it is a valid value of the field; toString returns only the
 * text, so anything that shows the object shows the value.
 */
package scanclient.gui;

/**
 * A cell of an index field value table: the text and whether it is a valid value of the field.
 */
public class TFECellInfo {
	public final String value;
	public final boolean valid;

	public TFECellInfo(String value, boolean valid) {
		this.value = value;
		this.valid = valid;
	}

	@Override
	public String toString() {
		return value;
	}
}
