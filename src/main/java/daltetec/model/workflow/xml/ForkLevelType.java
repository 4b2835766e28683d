/*
 * Binds the two fork levels, Document and Folder, to their XML enumeration strings for JAXB, and
 * maps each string back to its constant.
 */
package daltetec.model.workflow.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ForkLevelType")
@XmlEnum
public enum ForkLevelType {


    @XmlEnumValue("Document")
    DOCUMENT("Document"),
    @XmlEnumValue("Folder")
    FOLDER("Folder");
    private final String value;

    ForkLevelType(final String v) {
		value = v;
	}

	public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive; any other string, null included, throws
     * IllegalArgumentException carrying that value.
     */
    public static ForkLevelType fromValue(final String v) {
        for (ForkLevelType c: ForkLevelType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
