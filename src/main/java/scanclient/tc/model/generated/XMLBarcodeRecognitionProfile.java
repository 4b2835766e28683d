package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BarcodeRecognitionProfile complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BarcodeRecognitionProfile">
 *   &lt;complexContent>
 *     &lt;extension base="RecognitionProfile">
 *       &lt;sequence>
 *         &lt;element name="CodeType" type="BarcodeType" maxOccurs="unbounded"/>
 *         &lt;element name="Orientation" type="BarcodeOrientation" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="Rectangle" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="detectOnPageSide" type="PageSide" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BarcodeRecognitionProfile", propOrder = {
        "codeType",
        "orientation",
        "rectangle"
})
@XmlSeeAlso({
        // Lists the patch-code subclass so a JAXB context built from this class can also bind it.
        // Without it that subclass is unknown to such a context.
        XMLPatchCodeRecognitionProfile.class
})
public class XMLBarcodeRecognitionProfile
        extends XMLRecognitionProfile {

    // Required by the schema, but nothing here enforces it. With field access an unset list stays
    // null and no CodeType element is written.
    @XmlElement(name = "CodeType", required = true)
    @XmlSchemaType(name = "string")
    protected List<XMLBarcodeType> codeType;
    // Optional. An empty or null list writes no Orientation elements. propOrder fixes the element
    // order as CodeType, Orientation, Rectangle.
    @XmlElement(name = "Orientation")
    @XmlSchemaType(name = "string")
    protected List<XMLBarcodeOrientation> orientation;
    @XmlElement(name = "Rectangle")
    protected XMLRectangleDouble rectangle;
    // Written as an attribute, not an element, so it is not in propOrder. It is null when absent
    // from the XML.
    @XmlAttribute(name = "detectOnPageSide")
    protected XMLPageSide detectOnPageSide;

    /**
     * Gets the value of the codeType property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the codeType property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getCodeType().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLBarcodeType }
     * 
     * 
     * @return
     *     The value of the codeType property.
     */
    public List<XMLBarcodeType> getCodeType() {
        // Lazy creation means this getter never returns null, and the returned list is the stored
        // one, so callers add to it directly. JAXB fills the field itself when unmarshalling.
        if(codeType == null) {
            codeType = new ArrayList<XMLBarcodeType>();
        }
        return this.codeType;
    }

    /**
     * Gets the value of the orientation property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the orientation property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getOrientation().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLBarcodeOrientation }
     * 
     * 
     * @return
     *     The value of the orientation property.
     */
    public List<XMLBarcodeOrientation> getOrientation() {
        // Same lazy rule as getCodeType. A profile read without Orientation elements gets an empty
        // list here, not null.
        if(orientation == null) {
            orientation = new ArrayList<XMLBarcodeOrientation>();
        }
        return this.orientation;
    }

    /**
     * Gets the value of the rectangle property.
     * 
     * @return
     *     possible object is
     *     {@link XMLRectangleDouble }
     *     
     */
    public XMLRectangleDouble getRectangle() {
        return rectangle;
    }

    /**
     * Sets the value of the rectangle property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLRectangleDouble }
     *     
     */
    public void setRectangle(XMLRectangleDouble value) {
        this.rectangle = value;
    }

    /**
     * Gets the value of the detectOnPageSide property.
     * 
     * @return
     *     possible object is
     *     {@link XMLPageSide }
     *     
     */
    public XMLPageSide getDetectOnPageSide() {
        return detectOnPageSide;
    }

    /**
     * Sets the value of the detectOnPageSide property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLPageSide }
     *     
     */
    public void setDetectOnPageSide(XMLPageSide value) {
        this.detectOnPageSide = value;
    }

}
