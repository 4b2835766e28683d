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
 * Holds one or more FieldValue elements plus a required dbActionUuid attribute. The attribute is
 * written on the root element, not as a child.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "fieldValue"
})
@XmlRootElement(name = "DbActionRunRequest")
public class DbActionRunRequest {

    // The order of items in this list is the order in which FieldValue elements are written and
    // read.
    @XmlElement(name = "FieldValue", required = true)
    protected List<XMLDbActionFieldValue> fieldValue;
    // Required in the mapping, but setDbActionUuid does not reject null; a null value drops the
    // attribute from the output.
    @XmlAttribute(name = "dbActionUuid", required = true)
    protected String dbActionUuid;

    /**
     * Gets the value of the fieldValue property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fieldValue property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFieldValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLDbActionFieldValue }
     * 
     * 
     */
    public List<XMLDbActionFieldValue> getFieldValue() {
        // The list is created lazily and kept, so getFieldValue().add(...) is the only way to fill
        // the request.
        if (fieldValue == null) {
            fieldValue = new ArrayList<XMLDbActionFieldValue>();
        }
        return this.fieldValue;
    }

    /**
     * Gets the value of the dbActionUuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDbActionUuid() {
        return dbActionUuid;
    }

    /**
     * Sets the value of the dbActionUuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDbActionUuid(String value) {
        this.dbActionUuid = value;
    }

}
