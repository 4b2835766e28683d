package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Document complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Document">
 *   &lt;complexContent>
 *     &lt;extension base="Node">
 *       &lt;sequence>
 *         &lt;element name="Page" type="Page" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="formTypeName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="formTypeUuid" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Document", propOrder = {
        "page"
})
public class XMLDocument
        extends XMLNode {

    // Optional and unbounded. An untouched list stays null and no Page elements are written;
    // otherwise pages are written in list order.
    @XmlElement(name = "Page")
    protected List<XMLPage> page;
    // formTypeName and formTypeUuid are independent optional attributes. Nothing here keeps them
    // consistent with each other, and each is null when absent.
    @XmlAttribute(name = "formTypeName")
    protected String formTypeName;
    @XmlAttribute(name = "formTypeUuid")
    protected String formTypeUuid;

    /**
     * Gets the value of the page property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the page property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getPage().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLPage }
     * 
     * 
     * @return
     *     The value of the page property.
     */
    public List<XMLPage> getPage() {
        // Never returns null after this call. The stored list is returned, so pages are added to
        // the document through it.
        if(page == null) {
            page = new ArrayList<XMLPage>();
        }
        return this.page;
    }

    /**
     * Gets the value of the formTypeName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFormTypeName() {
        return formTypeName;
    }

    /**
     * Sets the value of the formTypeName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFormTypeName(String value) {
        this.formTypeName = value;
    }

    /**
     * Gets the value of the formTypeUuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFormTypeUuid() {
        return formTypeUuid;
    }

    /**
     * Sets the value of the formTypeUuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFormTypeUuid(String value) {
        this.formTypeUuid = value;
    }

}
