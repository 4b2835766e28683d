/*
 * JAXB enum for the TriggerAction type, whose XML text is each constant's exact name.
 */
package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TriggerAction.
 * 
 */
@XmlType(name = "TriggerAction")
@XmlEnum
public enum XMLTriggerAction {

    FIELD_PRE,
    FIELD_POST,
    NODE_PRE,
    NODE_POST;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for unknown or differently cased text, and
     * NullPointerException for null.
     */
    public static XMLTriggerAction fromValue(String v) {
        return valueOf(v);
    }

}
