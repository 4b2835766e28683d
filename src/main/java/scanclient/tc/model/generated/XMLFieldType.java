package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FieldType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldType", propOrder = {
    "tableColumns",
    "value"
})
public class XMLFieldType {

    // At most one TableColumns element. The propOrder writes it before any Value elements.
    @XmlElement(name = "TableColumns")
    protected XMLFieldType.XMLTableColumns tableColumns;
    // Stays null until getValue is first called. An empty list writes no Value elements.
    @XmlElement(name = "Value")
    protected List<XMLFieldType.XMLValue> value;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "description")
    protected String description;
    // dataType is marked required and maps to XMLFieldDataType by constant name, for example
    // "DECIMAL" maps to DECIMAL.
    @XmlAttribute(name = "dataType", required = true)
    protected XMLFieldDataType dataType;
    // length and scale are nullable Integers with no default. Null means the attribute is absent,
    // and unboxing it throws NullPointerException.
    @XmlAttribute(name = "length")
    protected Integer length;
    @XmlAttribute(name = "scale")
    protected Integer scale;
    @XmlAttribute(name = "dateTimePattern")
    protected String dateTimePattern;
    // ranges is kept as raw text. Nothing in this class parses or checks it.
    @XmlAttribute(name = "ranges")
    protected String ranges;
    // strict, caseSensitive and list return the nullable Boolean as stored, with no default.
    // Callers must handle null before treating them as true or false.
    @XmlAttribute(name = "strict")
    protected Boolean strict;
    @XmlAttribute(name = "caseSensitive")
    protected Boolean caseSensitive;
    @XmlAttribute(name = "list")
    protected Boolean list;
    @XmlAttribute(name = "uuid")
    protected String uuid;

    /**
     * Gets the value of the tableColumns property.
     *
     * @return
     *     possible object is
     *     {@link XMLFieldType.XMLTableColumns }
     *
     */
    public XMLFieldType.XMLTableColumns getTableColumns() {
        return tableColumns;
    }

    /**
     * Sets the value of the tableColumns property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLFieldType.XMLTableColumns }
     *
     */
    public void setTableColumns(XMLFieldType.XMLTableColumns value) {
        this.tableColumns = value;
    }

    /**
     * Gets the value of the value property.
     *
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the value property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getValue().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLFieldType.XMLValue }
     *
     *
     */
    public List<XMLFieldType.XMLValue> getValue() {
        // Creates the list on first access, so this getter never returns null. Changes to the
        // returned list change this FieldType.
        if (value == null) {
            value = new ArrayList<XMLFieldType.XMLValue>();
        }
        return this.value;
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
     * Gets the value of the description property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the dataType property.
     *
     * @return
     *     possible object is
     *     {@link XMLFieldDataType }
     *
     */
    public XMLFieldDataType getDataType() {
        return dataType;
    }

    /**
     * Sets the value of the dataType property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLFieldDataType }
     *
     */
    public void setDataType(XMLFieldDataType value) {
        this.dataType = value;
    }

    /**
     * Gets the value of the length property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getLength() {
        return length;
    }

    /**
     * Sets the value of the length property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setLength(Integer value) {
        this.length = value;
    }

    /**
     * Gets the value of the scale property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getScale() {
        return scale;
    }

    /**
     * Sets the value of the scale property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setScale(Integer value) {
        this.scale = value;
    }

    /**
     * Gets the value of the dateTimePattern property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDateTimePattern() {
        return dateTimePattern;
    }

    /**
     * Sets the value of the dateTimePattern property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDateTimePattern(String value) {
        this.dateTimePattern = value;
    }

    /**
     * Gets the value of the ranges property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRanges() {
        return ranges;
    }

    /**
     * Sets the value of the ranges property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRanges(String value) {
        this.ranges = value;
    }

    /**
     * Gets the value of the strict property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isStrict() {
        // Returns null when the attribute is absent. Using it directly in a condition throws
        // NullPointerException.
        return strict;
    }

    /**
     * Sets the value of the strict property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setStrict(Boolean value) {
        this.strict = value;
    }

    /**
     * Gets the value of the caseSensitive property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * Sets the value of the caseSensitive property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setCaseSensitive(Boolean value) {
        this.caseSensitive = value;
    }

    /**
     * Gets the value of the list property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isList() {
        return list;
    }

    /**
     * Sets the value of the list property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setList(Boolean value) {
        this.list = value;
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
     * <p>Java class for anonymous complex type.
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "column"
    })
    public static class XMLTableColumns {

        // Column is marked required in the schema, but the in-memory list may still be empty or
        // null until getColumn is called.
        @XmlElement(name = "Column", required = true)
        protected List<String> column;

        /**
         * Gets the value of the column property.
         *
         * This accessor method returns a reference to the live list, not a snapshot.
         * Therefore any modification you make to the returned list will be present
         * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the column property.
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getColumn().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link String }
         *
         *
         */
        public List<String> getColumn() {
            // Creates the column list on first access. The returned list is the stored one.
            if (column == null) {
                column = new ArrayList<String>();
            }
            return this.column;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "column"
    })
    public static class XMLValue {

        // Here the Column elements are optional. Each Value may carry any number of them,
        // including none.
        @XmlElement(name = "Column")
        protected List<String> column;
        // value and description are both optional and read as null when absent.
        @XmlAttribute(name = "value")
        protected String value;
        @XmlAttribute(name = "description")
        protected String description;

        /**
         * Gets the value of the column property.
         *
         * This accessor method returns a reference to the live list, not a snapshot.
         * Therefore any modification you make to the returned list will be present
         * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the column property.
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getColumn().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link String }
         *
         *
         */
        public List<String> getColumn() {
            // Creates the list on first access, so this getter never returns null.
            if (column == null) {
                column = new ArrayList<String>();
            }
            return this.column;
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
         * Gets the value of the description property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getDescription() {
            return description;
        }

        /**
         * Sets the value of the description property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setDescription(String value) {
            this.description = value;
        }

    }

}
