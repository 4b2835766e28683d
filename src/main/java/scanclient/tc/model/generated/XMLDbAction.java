package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DbAction complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DbAction">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="FieldAutoFill" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="fieldName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="column" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="uuid" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="active" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="customSQL" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="searchFieldName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="execOnValueChangeOnly" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="triggerAction" use="required" type="TriggerAction" />
 *       &lt;attribute name="validateField" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DbAction", propOrder = {
        "fieldAutoFill"
})
public class XMLDbAction {

    // Optional list of fieldName/column pairs, written as FieldAutoFill child elements. This is
    // the only child content of this type, hence the single-entry propOrder.
    @XmlElement(name = "FieldAutoFill")
    protected List<XMLFieldAutoFill> fieldAutoFill;
    // name and uuid are required by the schema, but their setters accept null and nothing here
    // checks them.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "uuid", required = true)
    protected String uuid;
    // Primitive boolean, like customSQL, execOnValueChangeOnly and validateField. Each reads as
    // false when its attribute is absent and is always written, so a missing value cannot be
    // distinguished from false.
    @XmlAttribute(name = "active", required = true)
    protected boolean active;
    @XmlAttribute(name = "customSQL", required = true)
    protected boolean customSQL;
    // The only optional attribute of this type. Null when absent.
    @XmlAttribute(name = "searchFieldName")
    protected String searchFieldName;
    @XmlAttribute(name = "execOnValueChangeOnly", required = true)
    protected boolean execOnValueChangeOnly;
    // Required by the schema only. Because it is an enum, not a primitive, it stays null when the
    // attribute is missing, and the setter accepts null.
    @XmlAttribute(name = "triggerAction", required = true)
    protected XMLTriggerAction triggerAction;
    @XmlAttribute(name = "validateField", required = true)
    protected boolean validateField;

    /**
     * Gets the value of the fieldAutoFill property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fieldAutoFill property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getFieldAutoFill().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLFieldAutoFill }
     * 
     * 
     * @return
     *     The value of the fieldAutoFill property.
     */
    public List<XMLFieldAutoFill> getFieldAutoFill() {
        // Never returns null. The stored list is returned so entries are added through it; JAXB
        // fills the field directly when unmarshalling.
        if(fieldAutoFill == null) {
            fieldAutoFill = new ArrayList<XMLFieldAutoFill>();
        }
        return this.fieldAutoFill;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the uuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Sets the value of the uuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUuid(String value) {
        this.uuid = value;
    }

    /**
     * Gets the value of the active property.
     * 
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Sets the value of the active property.
     * 
     */
    public void setActive(boolean value) {
        this.active = value;
    }

    /**
     * Gets the value of the customSQL property.
     * 
     */
    public boolean isCustomSQL() {
        return customSQL;
    }

    /**
     * Sets the value of the customSQL property.
     * 
     */
    public void setCustomSQL(boolean value) {
        this.customSQL = value;
    }

    /**
     * Gets the value of the searchFieldName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSearchFieldName() {
        return searchFieldName;
    }

    /**
     * Sets the value of the searchFieldName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSearchFieldName(String value) {
        this.searchFieldName = value;
    }

    /**
     * Gets the value of the execOnValueChangeOnly property.
     * 
     */
    public boolean isExecOnValueChangeOnly() {
        return execOnValueChangeOnly;
    }

    /**
     * Sets the value of the execOnValueChangeOnly property.
     * 
     */
    public void setExecOnValueChangeOnly(boolean value) {
        this.execOnValueChangeOnly = value;
    }

    /**
     * Gets the value of the triggerAction property.
     * 
     * @return
     *     possible object is
     *     {@link XMLTriggerAction }
     *     
     */
    public XMLTriggerAction getTriggerAction() {
        return triggerAction;
    }

    /**
     * Sets the value of the triggerAction property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLTriggerAction }
     *     
     */
    public void setTriggerAction(XMLTriggerAction value) {
        this.triggerAction = value;
    }

    /**
     * Gets the value of the validateField property.
     * 
     */
    public boolean isValidateField() {
        return validateField;
    }

    /**
     * Sets the value of the validateField property.
     * 
     */
    public void setValidateField(boolean value) {
        this.validateField = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="fieldName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="column" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class XMLFieldAutoFill {

        @XmlAttribute(name = "fieldName", required = true)
        protected String fieldName;
        @XmlAttribute(name = "column", required = true)
        protected String column;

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
            this.fieldName = value;
        }

        /**
         * Gets the value of the column property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getColumn() {
            return column;
        }

        /**
         * Sets the value of the column property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setColumn(String value) {
            this.column = value;
        }

    }

}
