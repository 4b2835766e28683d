package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Class describing a number of annotations
 * 
 * <p>Java class for PageAnnotations complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PageAnnotations">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Annotation" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="fileName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="pageNumber" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="uuid" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PageAnnotations", propOrder = {
    "annotations"
})
public class XMLPageAnnotations {

    // Each element name is bound to one annotation class. When reading, the element name picks the
    // class, and when writing, the object's runtime class picks the element name. Only these nine
    // classes have a name here.
    @XmlElements({
        // One list holds all kinds in document order, so different annotation kinds can
        // interleave, and they are written back in list order.
        @XmlElement(name = "EllipseAnnotation", type = XMLEllipseAnnotation.class),
        @XmlElement(name = "BlockArrowAnnotation", type = XMLBlockArrowAnnotation.class),
        @XmlElement(name = "RectangleCalloutAnnotation", type = XMLRectangleCalloutAnnotation.class),
        @XmlElement(name = "TriangleAnnotation", type = XMLTriangleAnnotation.class),
        @XmlElement(name = "RectangleAnnotation", type = XMLRectangleAnnotation.class),
        @XmlElement(name = "ImageAnnotation", type = XMLImageAnnotation.class),
        @XmlElement(name = "BracketsAnnotation", type = XMLBracketsAnnotation.class),
        @XmlElement(name = "HighlightAnnotation", type = XMLHighlightAnnotation.class),
        @XmlElement(name = "CommentsAnnotation", type = XMLCommentsAnnotation.class)
    })
    protected List<XMLAnnotation> annotations;
    // fileName and uuid are optional strings with no checks here, and each is left out when null.
    @XmlAttribute(name = "fileName")
    protected String fileName;
    // pageNumber is null when absent. No default and no range check are applied, so 0 or negative
    // values pass through unchanged.
    @XmlAttribute(name = "pageNumber")
    protected Integer pageNumber;
    @XmlAttribute(name = "uuid")
    protected String uuid;

    /**
     * Gets the value of the annotations property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the annotations property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getAnnotations().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLEllipseAnnotation }
     * {@link XMLBlockArrowAnnotation }
     * {@link XMLRectangleCalloutAnnotation }
     * {@link XMLRectangleAnnotation }
     * {@link XMLTriangleAnnotation }
     * {@link XMLImageAnnotation }
     * {@link XMLHighlightAnnotation }
     * {@link XMLCommentsAnnotation }
     * {@link XMLBracketsAnnotation }
     * 
     * 
     * (An "accessor method" is a method whose name begins with either "get" or "is", and takes no
     * parameters. A "mutator method" is a method whose name begins with "set", and which takes a single
     * parameter.)
     * 
     */
    public List<XMLAnnotation> getAnnotations() {
        // The list is created on first access, so the getter never returns null, and even a read
        // attaches an empty list.
        if (annotations == null) {
            annotations = new ArrayList<XMLAnnotation>();
        }
        // This is the live list, and items added here must be one of the nine mapped classes to
        // get an element name.
        return this.annotations;
    }

    /**
     * Gets the value of the fileName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the value of the fileName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * Gets the value of the pageNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getPageNumber() {
        return pageNumber;
    }

    /**
     * Sets the value of the pageNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setPageNumber(Integer value) {
        this.pageNumber = value;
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
