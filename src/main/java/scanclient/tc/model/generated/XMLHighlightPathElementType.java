package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for HighlightPathElementType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="HighlightPathElementType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="MOVE_TO"/>
 *     &lt;enumeration value="LINE_TO"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "HighlightPathElementType")
@XmlEnum
public enum XMLHighlightPathElementType {

    MOVE_TO,
    LINE_TO;

    /**
     * Returns the constant name, which is also the XML literal, so renaming a constant changes the
     * written value.
     */
    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for an unknown string and NullPointerException for
     * null.
     */
    public static XMLHighlightPathElementType fromValue(String v) {
        return valueOf(v);
    }

}
