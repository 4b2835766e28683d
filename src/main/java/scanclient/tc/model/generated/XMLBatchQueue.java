package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BatchQueue.
 * 
 * <pre>
 * &lt;simpleType name="BatchQueue">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="INIT"/>
 *     &lt;enumeration value="SCAN"/>
 *     &lt;enumeration value="INDEX"/>
 *     &lt;enumeration value="RELEASE"/>
 *     &lt;enumeration value="FINISH"/>
 *     &lt;enumeration value="ERROR"/>
 *     &lt;enumeration value="UNKNOWN"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "BatchQueue")
@XmlEnum
public enum XMLBatchQueue {

    /**
     * The XML text is the constant name, so renaming a constant changes the value accepted and
     * written.
     */
    INIT,
    SCAN,
    INDEX,
    RELEASE,
    FINISH,
    ERROR,
    UNKNOWN;

    public String value() {
        return name();
    }

    /**
     * Unlike the loop-based lookups, null here throws NullPointerException; unknown text throws
     * IllegalArgumentException.
     */
    public static XMLBatchQueue fromValue(String v) {
        return valueOf(v);
    }

}
