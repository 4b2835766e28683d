package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NodeReviewStatus.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="NodeReviewStatus">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="CLEAR"/>
 *     &lt;enumeration value="REJECTED"/>
 *     &lt;enumeration value="ACCEPTED"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "NodeReviewStatus")
@XmlEnum
public enum XMLNodeReviewStatus {

    CLEAR,
    REJECTED,
    ACCEPTED;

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
    public static XMLNodeReviewStatus fromValue(String v) {
        return valueOf(v);
    }

}
