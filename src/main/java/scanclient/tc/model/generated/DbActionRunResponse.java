package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * All Column elements come before all Row elements. Both lists are optional, so an empty result
 * gives empty lists once the getters are called.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "column",
    "row"
})
@XmlRootElement(name = "DbActionRunResponse")
public class DbActionRunResponse {

    // Nothing here ties the number of Values in a row to the number of columns. Callers pairing
    // values with columns by position must check that the lengths match.
    @XmlElement(name = "Column")
    protected List<DbActionRunResponse.XMLColumn> column;
    // Row order follows document order, and that order is kept in the list.
    @XmlElement(name = "Row")
    protected List<DbActionRunResponse.XMLRow> row;

    /**
     * Gets the value of the column property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the column property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getColumn().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DbActionRunResponse.XMLColumn }
     * 
     * 
     */
    public List<DbActionRunResponse.XMLColumn> getColumn() {
        // The list is created on first access and stored. An absent Column element and an
        // explicitly empty list look the same to callers.
        if (column == null) {
            column = new ArrayList<DbActionRunResponse.XMLColumn>();
        }
        return this.column;
    }

    /**
     * Gets the value of the row property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the row property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRow().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DbActionRunResponse.XMLRow }
     * 
     * 
     */
    public List<DbActionRunResponse.XMLRow> getRow() {
        if (row == null) {
            row = new ArrayList<DbActionRunResponse.XMLRow>();
        }
        return this.row;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class XMLColumn {

        /**
         * Both attributes are required in the mapping, but the setters store null without
         * complaint.
         */
        @XmlAttribute(name = "name", required = true)
        protected String name;
        /**
         * Declares the column's type only. Row values stay strings and are never converted by this
         * class.
         */
        @XmlAttribute(name = "dataType", required = true)
        protected XMLFieldDataType dataType;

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
     *       &lt;sequence>
     *         &lt;element name="Value" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class XMLRow {

        // Each Value is a plain string whatever the column's dataType; parsing into typed values
        // is left to callers.
        @XmlElement(name = "Value", required = true)
        protected List<String> value;

        /**
         * Gets the value of the value property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the value property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getValue().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link String }
         * 
         * 
         */
        public List<String> getValue() {
            // The list is created on first access and stored, so additions through the returned
            // reference are marshalled.
            if (value == null) {
                value = new ArrayList<String>();
            }
            return this.value;
        }

    }

}
