package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DocumentClass complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DocumentClass">
 *   &lt;complexContent>
 *     &lt;extension base="IndexClass">
 *       &lt;sequence>
 *         &lt;element name="FormType" type="FormType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="uuid" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentClass", propOrder = {
        "formType"
})
public class XMLDocumentClass
        extends XMLIndexClass {

    // The schema requires at least one FormType, but an empty or null list is not rejected here.
    // It then marshals with no FormType element.
    @XmlElement(name = "FormType", required = true)
    protected List<XMLFormType> formType;
    // Required by the schema. The setter accepts null and nothing here checks it.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Optional, null when absent.
    @XmlAttribute(name = "uuid")
    protected String uuid;

    /**
     * Gets the value of the formType property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the formType property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getFormType().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLFormType }
     * 
     * 
     * @return
     *     The value of the formType property.
     */
    public List<XMLFormType> getFormType() {
        // Lazy creation: a class read without FormType elements gets an empty list here, not null.
        // The returned list is the stored one.
        if(formType == null) {
            formType = new ArrayList<XMLFormType>();
        }
        return this.formType;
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

}
