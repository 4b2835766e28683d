/*
 * Binds a Property XML element to a name and value pair, both attributes that JAXB reads and
 * writes directly on the fields.
 */
package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A named string value (node property, profile parameter).
 *
 * <p>Java class for Property complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Property")
public class XMLProperty {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Only name is declared required; a missing value attribute reads as null.
     */
    @XmlAttribute(name = "value")
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
