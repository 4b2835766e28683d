package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BatchAction.
 * 
 * <pre>
 * &lt;simpleType name="BatchAction">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="CLOSE"/>
 *     &lt;enumeration value="SUSPEND"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "BatchAction")
@XmlEnum
public enum XMLBatchAction {

    CLOSE,
    SUSPEND;

    public String value() {
        return name();
    }

    /**
     * Enum.valueOf is exact and case-sensitive. Unknown text throws IllegalArgumentException, and
     * null throws NullPointerException.
     */
    public static XMLBatchAction fromValue(String v) {
        return valueOf(v);
    }

}
