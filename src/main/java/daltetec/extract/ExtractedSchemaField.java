/*
 * Lets enums describe schema fields: name() comes from the enum itself, and the defaults give the
 * same field name and a single value.
 */
package daltetec.extract;

/**
 * A field of the fixed schema of an extraction service (e.g. an invoice model), implemented by the field enums.
 */
public interface ExtractedSchemaField {

    String name();

    /** @return the field name the service delivers */
    default String fieldName() {
        return name();
    }

    /** @return true if the service may deliver several values for the field */
    default boolean isMultivalue() {
        return false;
    }
}
