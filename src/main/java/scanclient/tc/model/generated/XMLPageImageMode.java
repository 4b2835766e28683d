package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PageImageMode.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="PageImageMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="COLOR"/>
 *     &lt;enumeration value="GRAY"/>
 *     &lt;enumeration value="BINARY"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "PageImageMode")
@XmlEnum
public enum XMLPageImageMode {

    COLOR,
    GRAY,
    BINARY;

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
    public static XMLPageImageMode fromValue(String v) {
        return valueOf(v);
    }

}
