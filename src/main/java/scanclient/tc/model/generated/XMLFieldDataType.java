/*
 * Enumerates the field data types bound to XML, where each constant's name is its XML text, so
 * value() and fromValue() convert between the two.
 */
package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FieldDataType.
 *
 */
@XmlType(name = "FieldDataType")
@XmlEnum
public enum XMLFieldDataType {

    CHAR,
    DATE,
    TIME,
    TIMESTAMP,
    DATETIME,
    DECIMAL,
    INTEGER,
    FLOAT,
    DOUBLE,
    SHORT;

    public String value() {
        return name();
    }

    public static XMLFieldDataType fromValue(String v) {
        // valueOf matches case-sensitively, so "date" throws IllegalArgumentException and null
        // throws NullPointerException.
        return valueOf(v);
    }

}
