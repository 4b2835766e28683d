/*
 * Six kinds of value an extracted entity can carry, from text to timestamps.
 */
package daltetec.model.extraction;

/**
 * The kind of value an extracted entity holds.
 */
public enum EntityValueType {
	CHAR, DOUBLE, DATE, TIME, DATETIME, TIMESTAMP
}
