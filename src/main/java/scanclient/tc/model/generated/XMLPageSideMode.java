package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PageSideMode.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="PageSideMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SINGLE_SIDE"/>
 *     &lt;enumeration value="DUPLEX"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "PageSideMode")
@XmlEnum
public enum XMLPageSideMode {

    SINGLE_SIDE,
    DUPLEX;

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
    public static XMLPageSideMode fromValue(String v) {
        return valueOf(v);
    }

}
