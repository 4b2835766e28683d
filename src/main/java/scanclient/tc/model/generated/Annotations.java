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
 * With field access, JAXB reads and writes the fields directly and ignores these getters. A list
 * whose elements are absent from the input therefore stays null until its getter is first called.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customAnnotationImage",
    "pageAnnotations"
})
@XmlRootElement(name = "Annotations")
public class Annotations {

    // The propOrder above makes every CustomAnnotationImage element come before the first
    // PageAnnotations element on output, whatever order the lists were filled in.
    @XmlElement(name = "CustomAnnotationImage")
    protected List<XMLCustomImage> customAnnotationImage;
    // Marked required, but an empty list still marshals to no PageAnnotations elements at all.
    @XmlElement(name = "PageAnnotations", required = true)
    protected List<XMLPageAnnotations> pageAnnotations;
    // Optional here, so null leaves the attribute out of the output.
    @XmlAttribute(name = "version")
    protected String version;

    /**
     * Gets the value of the customAnnotationImage property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the customAnnotationImage property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCustomAnnotationImage().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLCustomImage }
     * 
     * 
     */
    public List<XMLCustomImage> getCustomAnnotationImage() {
        // The list is created on first access and stored, so callers never get null and items they
        // add are marshalled.
        if (customAnnotationImage == null) {
            customAnnotationImage = new ArrayList<XMLCustomImage>();
        }
        return this.customAnnotationImage;
    }

    /**
     * Gets the value of the pageAnnotations property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the pageAnnotations property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPageAnnotations().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLPageAnnotations }
     * 
     * 
     */
    public List<XMLPageAnnotations> getPageAnnotations() {
        if (pageAnnotations == null) {
            pageAnnotations = new ArrayList<XMLPageAnnotations>();
        }
        return this.pageAnnotations;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

}
