package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FieldValue complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldValue")
public class XMLFieldValue {

    /**
     * fieldName and value are marked required in the schema. Without schema validation they can
     * still be null after unmarshalling.
     */
    @XmlAttribute(name = "fieldName", required = true)
    protected String fieldName;
    @XmlAttribute(name = "value", required = true)
    protected String value;
    /**
     * stdValue, listValue and listDescription are optional. Each reads as null when absent, and
     * nothing here links them to value or to one another.
     */
    @XmlAttribute(name = "stdValue")
    protected String stdValue;
    @XmlAttribute(name = "listValue")
    protected String listValue;
    @XmlAttribute(name = "listDescription")
    protected String listDescription;

    /**
     * Gets the value of the fieldName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Sets the value of the fieldName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFieldName(String value) {
        // Passing null removes the attribute from the marshalled output.
        this.fieldName = value;
    }

    /**
     * Gets the value of the value property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the stdValue property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStdValue() {
        return stdValue;
    }

    /**
     * Sets the value of the stdValue property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStdValue(String value) {
        this.stdValue = value;
    }

    /**
     * Gets the value of the listValue property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getListValue() {
        return listValue;
    }

    /**
     * Sets the value of the listValue property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setListValue(String value) {
        this.listValue = value;
    }

    /**
     * Gets the value of the listDescription property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getListDescription() {
        return listDescription;
    }

    /**
     * Sets the value of the listDescription property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setListDescription(String value) {
        this.listDescription = value;
    }

}
