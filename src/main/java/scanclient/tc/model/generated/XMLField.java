package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Field complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Field", propOrder = {
    "regexValidation",
    "filterFieldRef"
})
public class XMLField {

    // Stays null until getRegexValidation is first called. A missing list and an empty list
    // produce the same XML: no RegexValidation elements.
    @XmlElement(name = "RegexValidation")
    protected List<XMLField.XMLRegexValidation> regexValidation;
    // The propOrder on this class writes all RegexValidation elements before FilterFieldRef.
    // Reordering it changes the XML that is produced.
    @XmlElement(name = "FilterFieldRef")
    protected XMLField.XMLFilterFieldRef filterFieldRef;
    // required = true only marks the schema. Without schema validation an unmarshalled Field can
    // still hold a null name.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "uuid")
    protected String uuid;
    @XmlAttribute(name = "fieldTypeName")
    protected String fieldTypeName;
    @XmlAttribute(name = "fieldTypeUuid")
    protected String fieldTypeUuid;
    @XmlAttribute(name = "displayLabel")
    protected String displayLabel;
    @XmlAttribute(name = "displayTip")
    protected String displayTip;
    @XmlAttribute(name = "defaultValue")
    protected String defaultValue;
    @XmlAttribute(name = "letterCase")
    protected String letterCase;
    // The required, hidden, sticky and readOnly getters turn an absent attribute into false.
    @XmlAttribute(name = "required")
    protected Boolean required;
    @XmlAttribute(name = "hidden")
    protected Boolean hidden;
    @XmlAttribute(name = "sticky")
    protected Boolean sticky;
    @XmlAttribute(name = "readOnly")
    protected Boolean readOnly;
    // doubleInput is exposed as a nullable Boolean, unlike the other flags on this class, so an
    // absent attribute stays null for callers.
    @XmlAttribute(name = "doubleInput")
    protected Boolean doubleInput;
    @XmlAttribute(name = "valueColumn")
    protected String valueColumn;
    @XmlAttribute(name = "descriptionColumn")
    protected String descriptionColumn;
    // An attribute text that matches no XMLSortingType constant cannot be mapped to this field.
    @XmlAttribute(name = "listSortType")
    protected XMLSortingType listSortType;

    /**
     * Gets the value of the regexValidation property.
     *
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the regexValidation property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRegexValidation().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLField.XMLRegexValidation }
     *
     *
     */
    public List<XMLField.XMLRegexValidation> getRegexValidation() {
        // Creates the list on first access, so this getter never returns null. The returned list
        // is the stored one, and adding to it changes this Field.
        if (regexValidation == null) {
            regexValidation = new ArrayList<XMLField.XMLRegexValidation>();
        }
        return this.regexValidation;
    }

    /**
     * Gets the value of the filterFieldRef property.
     *
     * @return
     *     possible object is
     *     {@link XMLField.XMLFilterFieldRef }
     *
     */
    public XMLField.XMLFilterFieldRef getFilterFieldRef() {
        return filterFieldRef;
    }

    /**
     * Sets the value of the filterFieldRef property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLField.XMLFilterFieldRef }
     *
     */
    public void setFilterFieldRef(XMLField.XMLFilterFieldRef value) {
        this.filterFieldRef = value;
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
     * Gets the value of the fieldTypeName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFieldTypeName() {
        return fieldTypeName;
    }

    /**
     * Sets the value of the fieldTypeName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFieldTypeName(String value) {
        this.fieldTypeName = value;
    }

    /**
     * Gets the value of the fieldTypeUuid property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFieldTypeUuid() {
        return fieldTypeUuid;
    }

    /**
     * Sets the value of the fieldTypeUuid property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFieldTypeUuid(String value) {
        this.fieldTypeUuid = value;
    }

    /**
     * Gets the value of the displayLabel property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDisplayLabel() {
        return displayLabel;
    }

    /**
     * Sets the value of the displayLabel property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDisplayLabel(String value) {
        this.displayLabel = value;
    }

    /**
     * Gets the value of the displayTip property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDisplayTip() {
        return displayTip;
    }

    /**
     * Sets the value of the displayTip property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDisplayTip(String value) {
        this.displayTip = value;
    }

    /**
     * Gets the value of the defaultValue property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Sets the value of the defaultValue property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    /**
     * Gets the value of the letterCase property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLetterCase() {
        return letterCase;
    }

    /**
     * Sets the value of the letterCase property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLetterCase(String value) {
        this.letterCase = value;
    }

    /**
     * Gets the value of the required property.
     *
     */
    public boolean isRequired() {
        // Only an explicit true makes the field required. Both null and false read as false.
        if (required == null) {
            return false;
        } else {
            return required;
        }
    }

    /**
     * Sets the value of the required property.
     *
     */
    public void setRequired(Boolean value) {
        this.required = value;
    }

    /**
     * Gets the value of the hidden property.
     *
     */
    public boolean isHidden() {
        if (hidden == null) {
            return false;
        } else {
            return hidden;
        }
    }

    /**
     * Sets the value of the hidden property.
     *
     */
    public void setHidden(Boolean value) {
        this.hidden = value;
    }

    /**
     * Gets the value of the sticky property.
     *
     */
    public boolean isSticky() {
        if (sticky == null) {
            return false;
        } else {
            return sticky;
        }
    }

    /**
     * Sets the value of the sticky property.
     *
     */
    public void setSticky(Boolean value) {
        this.sticky = value;
    }

    /**
     * Gets the value of the readOnly property.
     *
     */
    public boolean isReadOnly() {
        if (readOnly == null) {
            return false;
        } else {
            return readOnly;
        }
    }

    /**
     * Sets the value of the readOnly property.
     *
     */
    public void setReadOnly(Boolean value) {
        this.readOnly = value;
    }

    /**
     * Gets the value of the doubleInput property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isDoubleInput() {
        // Returns null when the attribute is absent. Using the result directly in a condition
        // unboxes it and throws NullPointerException.
        return doubleInput;
    }

    /**
     * Sets the value of the doubleInput property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setDoubleInput(Boolean value) {
        this.doubleInput = value;
    }

    /**
     * Gets the value of the valueColumn property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getValueColumn() {
        return valueColumn;
    }

    /**
     * Sets the value of the valueColumn property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setValueColumn(String value) {
        this.valueColumn = value;
    }

    /**
     * Gets the value of the descriptionColumn property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDescriptionColumn() {
        return descriptionColumn;
    }

    /**
     * Sets the value of the descriptionColumn property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDescriptionColumn(String value) {
        this.descriptionColumn = value;
    }

    /**
     * Gets the value of the listSortType property.
     *
     * @return
     *     possible object is
     *     {@link XMLSortingType }
     *
     */
    public XMLSortingType getListSortType() {
        return listSortType;
    }

    /**
     * Sets the value of the listSortType property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLSortingType }
     *
     */
    public void setListSortType(XMLSortingType value) {
        this.listSortType = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class XMLFilterFieldRef {

        /**
         * name and column are marked required on the filter reference, while uuid may be absent
         * and read as null.
         */
        @XmlAttribute(name = "name", required = true)
        protected String name;
        @XmlAttribute(name = "uuid")
        protected String uuid;
        @XmlAttribute(name = "column", required = true)
        protected String column;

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


    /**
     * <p>Java class for anonymous complex type.
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class XMLRegexValidation {

        /**
         * pattern is the only attribute of a RegexValidation entry and is marked required. No
         * check is made here that it compiles as a regular expression.
         */
        @XmlAttribute(name = "pattern", required = true)
        protected String pattern;

        /**
         * Gets the value of the pattern property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getPattern() {
            return pattern;
        }

        /**
         * Sets the value of the pattern property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setPattern(String value) {
            this.pattern = value;
        }

    }

}
